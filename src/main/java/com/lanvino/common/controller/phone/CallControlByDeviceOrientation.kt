/*
 * Mutes the microphone and stops local video capture during a call while the device lies face down
 * with something close to the proximity sensor, and restores them when the device turns face up or
 * the reading moves away. The constructor runs only if the feature flag is on and both sensors
 * exist; it then watches the user setting and takes the call and sound managers from the SIP stack
 * stream. A phone observer connects the sensors when a call connects and disconnects them after
 * the last call ends. Orientation changes switch into proximity readings, which are mapped to a
 * disable or enable decision. The flags inputDisabled, wasMuted and wasSendingVideo are shared by
 * the disable and enable paths, so enabling undoes only what disabling changed.
 */
package com.lanvino.common.controller.phone

import android.annotation.SuppressLint
import android.app.Application
import android.hardware.SensorManager
import com.lanvino.common.R
import com.lanvino.common.controller.collaboration.rx.impl.ParticipantManager
import com.lanvino.common.controller.phone.adapter.PhoneObserverAdapter
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.video.VideoController
import com.lanvino.common.sdkwrapper.CallManager
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SoundManager
import com.lanvino.common.util.DeviceOrientationSensor
import com.lanvino.common.util.Log
import com.lanvino.common.util.ProximitySensor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign

@SuppressLint("CheckResult")
class CallControlByDeviceOrientation(
    private val application: Application,
    private val settings: Settings,
    private val phoneCtrl: PhoneController,
    private val videoCtrl: VideoController,
    private val callApi: CallsApiImpl,
    private val sensorManager: SensorManager,
    private val stackObserver: Observable<SipStackManager>
) : ISettingsObserver {

    /**
     * Set by connectToSensors and cleared by disconnectFromSensors; the phone observer checks it
     * so that sensors are not connected twice or disconnected when already off.
     */
    private var listening = false

    private var manager: CallManager? = null
    private lateinit var soundManager: SoundManager
    /**
     * Holds the microphone state from before input was disabled, so enableMediaInput does not
     * unmute a microphone the user had muted.
     */
    private var wasMuted = false
    private var wasSendingVideo = false
    /**
     * Makes disableMediaInput and enableMediaInput act only on a real change of state; repeated
     * sensor updates with the same result return early.
     */
    private var inputDisabled = false
    private var orientation: DeviceOrientationSensor? = null
    private var proximity: ProximitySensor? = null
    private var composite: CompositeDisposable = CompositeDisposable()

    /**
     * Proximity readings below this value count as an object close to the screen.
     */
    private val PROXIMITY_LIMIT = 4.0f

    private val phoneCtrlObserver = object : PhoneObserverAdapter() {
        override fun onCallConnected(numberOfCalls: Int) {
            if (numberOfCalls > 0 && !listening) {
                connectToSensors()
            }
        }

        override fun onCallEnded(numberOfCalls: Int) {
            // Sensors are released only when no calls remain, and the saved media state is reset
            // for the next call.
            if (numberOfCalls == 0 && listening) {
                disconnectFromSensors()
                wasMuted = false
                wasSendingVideo = false
            }
        }
    }

    private var stackDisposable: Disposable? = null

    init {
        if (settings.getBool(ESetting.FeatureDisableCallMediaInputWhenFaceDown) &&
            ProximitySensor.isSupported(sensorManager) &&
            DeviceOrientationSensor.isSupported(sensorManager)
        ) {

            Log.d("Main feature is ON and all sensors are present on device. Attaching listeners")

            settings.attachWeakObserver(
                this,
                setOf(ESetting.DisableCallMediaInputWhenFaceDownEnabled)
            )

            stackDisposable = stackObserver.subscribe(
                { stack ->
                    manager = stack.callManager
                    // playYouAreNowMutedSound depends on this value.
                    soundManager = stack.soundManager
                },
                { it.printStackTrace() }
            )

            // The phone observer is registered only while the user setting is enabled;
            // onSettingsChanged attaches or detaches it later.
            if (settings.getBool(ESetting.DisableCallMediaInputWhenFaceDownEnabled)) {
                phoneCtrl.observable.attachWeakObserver(phoneCtrlObserver)
            }

        } else {
            Log.d("Not all conditions are satisfied. Listeners are not attached")
        }
    }

    override fun onSettingsChanged(changedSettings: Set<ESetting>) {

        // When the setting is turned on during a call, the sensors are connected right away,
        // because no new call-connected event will come for that call.
        if (settings.getBool(ESetting.DisableCallMediaInputWhenFaceDownEnabled)) {

            // listen to changes of phone call state
            phoneCtrl.observable.attachWeakObserver(phoneCtrlObserver)

            // on settings change, it is possible that the call is already in progress, so let's attach listeners right away
            phoneCtrl.activeCall?.run { connectToSensors() } ?: Unit

        } else {

            // stop listening to changes of phone call state
            phoneCtrl.observable.detachObserver(phoneCtrlObserver)

            // disconnect from sensors
            disconnectFromSensors()
        }
    }

    private fun disconnectFromSensors() {
        Log.d("Disconnecting from sensors")
        // clear disposes the current subscriptions but leaves the composite usable for the next
        // connectToSensors.
        composite.clear()
        proximity?.destroy()
        proximity = null
        orientation?.destroy()
        orientation = null
        inputDisabled = false
        listening = false
    }

    @SuppressLint("CheckResult")
    private fun connectToSensors() {
        Log.d("Connecting to sensors")

        proximity = ProximitySensor(sensorManager)
        orientation = DeviceOrientationSensor(sensorManager)

        // skip(1) drops the first emitted orientation, so this subscription restores input only on
        // a later change to face up.
        composite += orientation!!
            .changes()
            .skip(1)
            .filter { it == DeviceOrientationSensor.Orientation.FaceUp }
            .subscribe(
                {
                    Log.d("Orientation changed to face up enabling audio")
                    enableMediaInput()
                },
                { it.printStackTrace() }
            )

        // switchMap drops the proximity stream whenever the device turns face up, and it opens a
        // new stream each time the device is face down.
        composite += orientation!!
            .changes()
            .doOnNext { Log.d("Orientation: $it") }
            .switchMap {
                if (it == DeviceOrientationSensor.Orientation.FaceUp) {
                    Log.d("Orientation changed to face up sending empty emission")
                    Observable.empty<ProximitySensor.ProximityUpdate>()
                } else {
                    Log.d("Orientation changed to face down switching to proximity sensor stream")
                    proximity!!.changesWithPrevious()
                }
            }
            .map {
                // Example with limit 4: a first reading of 2 gives true (disable) and a first
                // reading of 6 gives false. For later readings, going from 2 to 6 still gives
                // true. Only a next reading of 6, where previous is 6, gives false. Going from 6
                // to 3 gives true. Going from exactly 4 to 6 gives false, because previous is not
                // below the limit.
                when {
                    it.previous == null -> {
                        Log.d("Initial update")
                        val result = it.current < PROXIMITY_LIMIT
                        Log.d("Result: $result")
                        result
                    }

                    else -> {
                        Log.d("Subsequent update")

                        when {
                            it.previous < PROXIMITY_LIMIT && it.current > PROXIMITY_LIMIT -> {
                                Log.d("Proximity was below limit on previous update: result = true")
                                true
                            }

                            else -> {
                                val result = it.current <= PROXIMITY_LIMIT
                                Log.d("Proximity was above limit on previous update: result = $result")
                                result
                            }
                        }
                    }
                }
            }
            .subscribe(
                {
                    // true disables media input and false enables it.
                    if (it) {
                        disableMediaInput()
                    } else {
                        enableMediaInput()
                    }
                },
                { it.printStackTrace() }
            )

        listening = true
    }

    private fun disableMediaInput() {
        Log.d("OFF")
        if (inputDisabled) return
        val call = phoneCtrl.activeCall

        // During a conference with no active call, only the microphone is muted, because video
        // data is looked up by call id.
        if (call != null || phoneCtrl.isConferenceCall) {
            inputDisabled = true

            wasMuted = phoneCtrl.isMicrophoneMuted
            if (!wasMuted) {
                phoneCtrl.setMicrophoneMute(true)

                // Play muted sound unless we are in a conference and
                // already muted there
                if (call?.isVccsCall == true) {
                    // For this kind of call, the sound plays only if the local participant is
                    // unknown or not already muted in the conference.
                    val self = ParticipantManager.getSelf()
                    if (self == null || !self.isMuted) {
                        playYouAreNowMutedSound()
                    }
                } else {
                    playYouAreNowMutedSound()
                }
            }

            if (call != null) {
                // The capture state is recorded only when video data exists for the call;
                // otherwise wasSendingVideo keeps its previous value.
                videoCtrl.getVideoData(call.callId)?.run {
                    wasSendingVideo = sendLocalVideo
                    if (wasSendingVideo) {
                        callApi.stopCapture()
                    }
                }
            }
        }
    }

    private fun enableMediaInput() {
        Log.d("ON")
        // inputDisabled is cleared even if no call remains, so a later face-down event can disable
        // input again.
        if (!inputDisabled) return
        inputDisabled = false
        if (phoneCtrl.activeCall != null || phoneCtrl.isConferenceCall) {
            if (!wasMuted) {
                phoneCtrl.setMicrophoneMute(false)
            }

            if (wasSendingVideo) {
                callApi.startCapture()
            }
        }
    }

    private fun playYouAreNowMutedSound() {
        // The sound is addressed as an android.resource URI made from the app package name and the
        // raw resource id.
        soundManager.playSound(
            phoneCtrl.phoneAudioOutput,
            3,
            "" +
                    "android.resource://" +
                    application.packageName +
                    "/${R.raw.nowmuted}",
            false
        )
    }
}
