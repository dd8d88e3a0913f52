/*
 * Drives call audio through the SIP SDK's SipAudioAndroid object. It picks the capture and output
 * device whenever the SDK reports a new device list, and it pushes echo, noise, VAD, gain and DSCP
 * settings to the SDK. It then passes the result on to PhoneController and to a change stream
 * shared by all instances. start must run first: it attaches the SDK handler, requests the codec
 * and device lists, applies QoS and gain, subscribes to settings and posts media-session creation
 * to the main thread. Device choices depend on the previously active device and the previous id
 * list kept between events. The class also holds Android audio focus for calls, turns media-button
 * presses into volume and mute actions, and saves and restores the ring-stream volume.
 */
package com.lanvino.common.sdkwrapper

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent

import androidx.media.session.MediaButtonReceiver

import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.DeviceFeatures
import com.lanvino.common.util.Log
import com.rendator.sdk.MediaManager
import com.rendator.sdk.SipAudio
import com.rendator.sdk.SipPhone
import com.rendator.sdk.android.SipAudioAndroid
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.handler.SipAudioHandler.SipAudioHandlerAdapter
import com.rendator.sdk.pb.Audio
import com.rendator.sdk.pb.Audio.AudioCodecInfo
import com.rendator.sdk.pb.Audio.AudioDeviceInfo
import com.rendator.sdk.pb.Audio.GainSettings
import com.rendator.sdk.pb.Audio.GainSettings.GainConfig
import com.rendator.sdk.pb.Audio.GainSettings.SpeakerGainConfig

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.EnumSet

/**
 * Manages call audio: SDK audio devices, audio focus, media buttons and SDK audio settings.
 */
class SoundManager(
    manager: SipStackManager,
    sipPhoneAndroid: SipPhoneAndroid,
    context: Context,
    settings: Settings,
    phoneController: PhoneController?,
    deviceFeatures: DeviceFeatures,
    audioManager: AudioManager,
) : AudioManager.OnAudioFocusChangeListener, ISettingsObserver {
    /**
     * Stays null until the SDK's codec-list event arrives; getCodecs queues callers while it is
     * null.
     */
    private var codecs: List<AudioCodecInfo>? = null
    init {
        Log.d("SoundManager constructor")
    }
    private val mSettingsCtrl: Settings //ref
    /**
     * Set by start and cleared by stop; most public methods dereference it with !!, so they must
     * only be called between those two.
     */
    private var mAudio: SipAudioAndroid? = null
    private var mAudioHandler: SipAudioHandlerAdapter? = null
    /**
     * Latest list from the SDK's device-list event; null before the first event and again after
     * stop, which is why setAudioOutput checks it first.
     */
    private var audioDevices: List<AudioDeviceInfo>? = null
    private val mPhoneController: PhoneController? //ref
    private var mAudioDevice: AudioDeviceInfo? = null
    /**
     * Bluetooth name reported through setTelecomAudioDevice, used as a case-insensitive substring
     * to pick among several Bluetooth devices.
     */
    private var mTelecomBluetoothDeviceName: String? = null
    private val sdk: SipPhoneAndroid // ref
    /**
     * Held weakly, like the context below, so this manager does not keep those objects alive.
     */
    private val mStackManagerRef: WeakReference<SipStackManager?> //ref
    private val mDeviceFeatures: DeviceFeatures //ref
    private val mContextRef: WeakReference<Context?> //ref
    private val mAudioManager: AudioManager //ref
    private var mediaSessionCompat: MediaSessionCompat? = null
    /**
     * Mirrors what was last sent to mAudio.setSpeakerMute through toggleSpeaker or muteSpeaker;
     * the SDK volume event only logs its own speaker value.
     */
    var speakerMuted: Boolean = false

    var isMicrophoneMuted = false
        private set
    /**
     * Set only as a side effect of convertRoleToAudioOutput seeing role 2 and reset in
     * mapAudioStates and stop; it selects the speaker noise mode and the speaker fallback in
     * device selection.
     */
    private var mSpeakerOn: Boolean = false
    /**
     * Snapshot of mAudioDevice taken at the start of each device-list event, compared by id
     * against the new list.
     */
    private var mPreviousActiveAudioDevice: AudioDeviceInfo? = null //ref
    /**
     * Ids of the devices in the previous event; null means no event has been seen yet, which
     * isNewDeviceAdded treats as "new device added".
     */
    private var mPreviousAudioDevicesList: MutableList<Int>? = null //ref

    /**
     * Handles media-button intents delivered to the session; each handled key returns true so the
     * event is consumed, and everything else goes to the default handling.
     */
    private val mediaSessionCallback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {
        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
            Log.d("onMediaButtonEvent - $mediaButtonEvent")
            if (Intent.ACTION_MEDIA_BUTTON == mediaButtonEvent.action) {
                // From API 33 the typed getParcelableExtra overload is used; older releases only
                // have the untyped, now deprecated form.
                val event =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        mediaButtonEvent.getParcelableExtra(
                            Intent.EXTRA_KEY_EVENT,
                            KeyEvent::class.java
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        mediaButtonEvent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                    }
                if (event != null) {
                    val kc = event.keyCode
                    Log.d("onMediaButtonEvent - $mediaButtonEvent key code: $kc")
                    // Only key-up events act, so one press triggers one action; key-down events
                    // fall through to super.
                    if (KeyEvent.ACTION_UP == event.action) {
                        when (event.keyCode) {
                            KeyEvent.KEYCODE_VOLUME_UP -> {
                                increaseVolume()
                                return true
                            }
                            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                                decreaseVolume()
                                return true
                            }
                            KeyEvent.KEYCODE_VOLUME_MUTE -> {
                                setStreamMute(true)
                                return true
                            }
                            // Next and previous track keys are reused as volume down and volume up
                            // respectively.
                            KeyEvent.KEYCODE_MEDIA_NEXT -> {
                                decreaseVolume()
                                return true
                            }
                            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                                increaseVolume()
                                return true
                            }
                            // Headset hook and mute keys toggle the microphone and, through
                            // setMicrophoneMute's default, notify the phone controller and the
                            // Telecom framework.
                            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MUTE -> {
                                setMicrophoneMute(!isMicrophoneMuted)
                                return true
                            }
                        }
                    }
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent)
        }
    }

    /**
     * Builds the media session only while the context is still reachable; if it was collected
     * nothing is created and the session stays null, which the focus methods tolerate.
     */
    private fun initMediaSession() {
        mContextRef.get()?.let { ctx ->
            Log.d("initMediaSession")

            val mediaButtonReceiver = ComponentName(
                ctx,
                MediaButtonReceiver::class.java
            )

            val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
            // The broadcast PendingIntent uses FLAG_IMMUTABLE, which Android 12 and later require
            // for PendingIntents.
            val mediaPendingIntent = PendingIntent.getBroadcast(
                mContextRef.get(), 0,
                mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE
            )


            // The package name serves as the session tag and falls back to an empty string if the
            // context reference is gone.
            mediaSessionCompat = MediaSessionCompat(
                ctx,
                mContextRef.get()?.packageName ?: "", mediaButtonReceiver, mediaPendingIntent
            )
            mediaSessionCompat!!.setCallback(
                mediaSessionCallback
            )

            // The session starts inactive; requestAudioFocus activates it and releaseAudioFocus
            // deactivates it.
            mediaSessionCompat?.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
        }

    }

    /**
     * Created lazily by setGainMode the first time software AGC is forced, then reused with its
     * configs replaced on each call.
     */
    private var mGainSettings: Audio.GainSettings? = null
    /**
     * Set from outside by setIsVideoCall; when true, device selection falls back to the speaker
     * rather than the first listed device.
     */
    private var mIsVideoCall = false
    /**
     * Callbacks waiting for the codec list; guarded by onCodecsReadySyncObj because the SDK event
     * and getCodecs may run on different threads.
     */
    private val onCodecsReady = ArrayList<AudioCodecCallback>()
    private val onCodecsReadySyncObj = Any()
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Saved ring-stream volume, with -1 meaning nothing saved; unmuteNativeRingtone restores it
     * only when it is not -1.
     */
    private var mNativeRingVolume = -1

    init {
        mSettingsCtrl = settings
        mPhoneController = phoneController
        sdk = sipPhoneAndroid
        mDeviceFeatures = deviceFeatures
        mStackManagerRef = WeakReference(manager)
        mContextRef = WeakReference<Context?>(context)
        mAudioManager = audioManager
    }

    /**
     * Initial request for exclusive transient focus on the voice-call stream; requestAudioFocus
     * replaces it with one built for the SDK playback stream, and releaseAudioFocus abandons
     * whichever was built last.
     */
    private var mFocusRequest = AudioFocusRequest.Builder(
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
    )
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                .build()
        )
        .setOnAudioFocusChangeListener(this, mHandler)
        .build()

    /**
     * Settings this observer subscribes to; values outside this set, such as ForceSoftwareAGC or
     * Vad, are only read when the setters run for another reason.
     */
    private val mObservedSettings: MutableSet<ESetting> = EnumSet.of(
        ESetting.MicrophoneGain,
        ESetting.SpeakerGain,
        ESetting.NoiseReduction,
        ESetting.AECMode,
        ESetting.AECModeHeadset,
        ESetting.AECModeSpeaker,
        ESetting.EchoCancellation,
        ESetting.Qos,
        ESetting.QosAudioDscpValue,
        ESetting.QosRtpDscpValue
    )

    /**
     * Receives the codec list, either immediately from getCodecs or later from the codec-list
     * event.
     */
    interface AudioCodecCallback {
        fun onCodecsLoaded(codecs: List<AudioCodecInfo>?)
    }

    /**
     * Order matters: the handler must be attached before the codec and device lists are queried,
     * because the answers come back as handler events.
     */
    fun start() {
        Log.i("start")
        mAudio = SipAudioAndroid.get(sdk)
        mAudioHandler = AudioHandlerAdapter()
        if (mAudio != null) {
            mAudio!!.addHandler(mAudioHandler)
        }

        if (mAudio != null) {
            mAudio!!.queryCodecList()
        }

        if (mAudio != null) {
            mAudio!!.queryDeviceList()
        }

        setQosMediaAudioValue()

        // Registered as a weak observer, so settings changes reach onSettingsChanged only while
        // this object is alive.
        mSettingsCtrl.attachWeakObserver(this, mObservedSettings)

        setGainMode()

        //create media session later, must be done on MAIN thread
        mHandler.post(Runnable {
            initMediaSession()
        })
    }

    /**
     * Detaches from settings and releases the media session; it does not detach the SDK handler,
     * which stop does.
     */
    fun destroy() {
        Log.i("destroy")

        mSettingsCtrl.detachObserver(this)

        mediaSessionCompat?.release()
    }

    /**
     * Resets per-session state so the next start begins clean: pending codec callbacks are dropped
     * and mute and speaker flags are cleared.
     */
    fun stop() {
        Log.i("stop")

        if (mAudio != null) {
            mAudio!!.removeHandler(mAudioHandler)
            mAudio = null
        }
        audioDevices = null

        // Cleared under the same lock the codec event uses, so a concurrent event cannot iterate
        // the list while it is being emptied.
        synchronized(onCodecsReadySyncObj) {
            onCodecsReady.clear()
        }

        isMicrophoneMuted = false
        mSpeakerOn = false

        // Drops anything still queued on the main handler, including a not-yet-run
        // initMediaSession or mute notification.
        mHandler.removeCallbacksAndMessages(null)
    }

    // SDK device roles: 1 = earpiece / wired headset, 2 = speaker, 4 = Bluetooth, 0 = default
    private fun convertAudioOutputToRole(value: EPhoneAudioOutput): Int {
        return when (value) {
            EPhoneAudioOutput.eHandsetEarpiece, EPhoneAudioOutput.eWiredHeadset -> 1
            EPhoneAudioOutput.eDefault -> 0
            EPhoneAudioOutput.eSpeakerPhone -> 2
            EPhoneAudioOutput.eBluetooth -> 4
        }
    }

    /**
     * The !! means a null device throws. Role 1 is split by the friendly name: a name such as
     * "Wired Headset" gives eWiredHeadset, otherwise earpiece if the device has one, else
     * speakerphone. Unknown roles stay eDefault.
     */
    private fun convertRoleToAudioOutput(deviceInfo: AudioDeviceInfo?): EPhoneAudioOutput {
        var result = EPhoneAudioOutput.eDefault
        when (deviceInfo!!.role) {
            1 -> {
                result = if (deviceInfo.friendlyName.startsWith("Wired")) {
                    EPhoneAudioOutput.eWiredHeadset
                } else if (mDeviceFeatures.hasEarpiece) {
                    EPhoneAudioOutput.eHandsetEarpiece
                } else {
                    EPhoneAudioOutput.eSpeakerPhone
                }
            }

            4 -> result = EPhoneAudioOutput.eBluetooth
            2 -> {
                result = EPhoneAudioOutput.eSpeakerPhone
                // This mapping is also where mSpeakerOn becomes true; mapAudioStates resets it
                // first, so it reflects the last mapped device.
                mSpeakerOn = true
            }
        }
        return result
    }

    /**
     * Plays through the SDK on the device role that matches the requested output and returns the
     * SDK's handle, which stopSound later takes.
     */
    fun playSound(
        output: EPhoneAudioOutput,
        audioUsage: Int,
        uri: String?,
        repeat: Boolean
    ): Int {
        Log.d("playSound - output: $output")
        return mAudio!!.playSound(
            convertAudioOutputToRole(output),
            audioUsage,
            uri,
            repeat
        )
    }

    /**
     * Takes the handle returned by playSound.
     */
    fun stopSound(soundHandle: Int) {
        Log.d("stopSound")
        mAudio!!.stopPlaySound(soundHandle)
    }

    private fun isWiredHeadset(audioDeviceInfo: AudioDeviceInfo): Boolean {
        return audioDeviceInfo.role == 1 && audioDeviceInfo.friendlyName.startsWith(
            "Wired"
        )
    }

    /**
     * True only when there was an active device, no new Bluetooth or wired device arrived, and the
     * old active id is missing from the new list.
     */
    private fun isActiveDeviceRemoved(): Boolean {
        if (mPreviousActiveAudioDevice != null && !isNewDeviceAdded()) {
            for (deviceInfo in audioDevices!!) {
                if (mPreviousActiveAudioDevice!!.id == deviceInfo.id) return false
            }
            return true
        }
        return false
    }

    /**
     * Despite the name, this returns true when no new Bluetooth or wired device arrived and the
     * previous active device is still present, which leads the selection to keep that device.
     */
    private fun isInactiveDeviceRemoved(): Boolean {
        if (!isNewDeviceAdded() && mPreviousActiveAudioDevice != null) {
            for (deviceInfo in audioDevices!!) {
                if (mPreviousActiveAudioDevice!!.id == deviceInfo.id) return true
            }
        }
        return false
    }

    /**
     * A first event (no previous list) counts as added. Otherwise only unseen devices with role 4
     * or a wired-headset name count, so a new speaker or earpiece entry returns false.
     */
    private fun isNewDeviceAdded(): Boolean {
        if (mPreviousAudioDevicesList == null) {
            return true
        }
        for (deviceInfo in audioDevices!!) {
            if (mPreviousAudioDevicesList!!.contains(deviceInfo.id)) {
                continue
            }
            if (deviceInfo.role == 4 || isWiredHeadset(
                    deviceInfo
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Reapplies all per-device SDK settings for the current device and publishes the resulting
     * output; a null device only logs an error, e.g. when settings change before any device list
     * has arrived.
     */
    private fun setAudioCaptureDevice(device: AudioDeviceInfo?) {
        if (device == null) {
            Log.e("setAudioCaptureDevice - missing Audio device")
            return
        }

        BriaGraph.androidSoundInfo.dumpHWAudioEffectsSupportedByDeviceToLog()

        // these settings will control underlying SIPCP settings and depending on this settings
        //SIPCP will enable underlying HW configurations (HW Echo Cancellation, HW Noise suppressor,...)
        setNoiseSuppressionMode()
        setEchoCancellationMode()
        setVad()
        setAutomaticGainControlMode()
        setGainMode()

        // Runs after the noise mode is chosen, so setNoiseSuppressionMode sees the mSpeakerOn
        // value from the previous mapping.
        mapAudioStates(device)

        Log.d("setAudioCaptureDevice - output device phone Audio Output : " + mPhoneController!!.phoneAudioOutput)
        Log.d("setAudioCaptureDevice - output device: " + device.friendlyName + ", role: " + device.role)

        // For log verification
        Log.d(
            "setAudioCaptureDevice - audio capture device used is " +
                    mAudioDevice!!.friendlyName + " role = " + mAudioDevice!!.role
        )
        Log.d("setAudioCaptureDevice - is speaker muted: $speakerMuted")
    }

    /**
     * Translates the SDK device into an output, stores it in the phone controller, fires its
     * listeners and emits on the shared output stream.
     */
    private fun mapAudioStates(device: AudioDeviceInfo) {
        mSpeakerOn = false
        val phoneAudioOutput = convertRoleToAudioOutput(device)
        mPhoneController!!.setPhoneAudioOutputVariable(phoneAudioOutput)
        mPhoneController!!.fireOnAudioOutputStateChanged()
        Log.d("mapAudioStates - trigger output observer")
        // Emits a bare marker object; subscribers only learn that the output changed and read the
        // new state elsewhere.
        mOutputSubjectObserver.onNext(Any())
    }

    /**
     * Echo cancellation enabled: forcing software AEC turns the hardware canceller off, otherwise
     * hardware is turned on. Disabled: mode 0 is sent for the current device role.
     */
    private fun setEchoCancellationMode() {
        if (mSettingsCtrl.getBool(ESetting.EchoCancellation)) {
            if (mSettingsCtrl.getBool(ESetting.ForceSoftwareAEC)) {
                mAudio?.setHardwareEchoCancellationEnabled(false)
                Log.d("setEchoCancellationMode - SW Echo Cancellation enabled for: " + mAudioDevice + " role = " + mAudioDevice?.role)
                return
            }
            mAudio?.setHardwareEchoCancellationEnabled(true)
        } else {
            // Unlike the enabled branches, this one needs mAudioDevice to be non-null.
            mAudio?.setEchoCancellationMode(mAudioDevice!!.role, 0)
        }
    }

    /**
     * When noise reduction is off nothing is sent. When it is on, hardware suppression is
     * preferred unless forced off or unavailable.
     */
    private fun setNoiseSuppressionMode() {
        if (mSettingsCtrl.getBool(ESetting.NoiseReduction)) {
            if (!mSettingsCtrl.getBool(ESetting.ForceSoftwareNS) &&
                BriaGraph.androidSoundInfo.isNoiseSuppressorAvailable
            ) {
                mAudio!!.setHardwareNoiseSuppressionEnabled(true)
                Log.d("setNoiseSuppressionMode - HW Noise suppression: is enabled")
                return
            }

            // HW NS is not active, give SIPCP the desired SW NS mode
            val nsMode = toNSMode(
                if (mSpeakerOn) mSettingsCtrl.getInt(ESetting.NSModeSpeaker) else mSettingsCtrl.getInt(
                    ESetting.NSModeHeadset
                )
            )
            // The mode depends on mSpeakerOn: a speaker NS setting of 3 sends 3, while a setting
            // of 7 is clamped by toNSMode to 0.
            mAudio!!.setNoiseSuppressionMode(mAudioDevice!!.role, nsMode)
            Log.d(
                "setNoiseSuppressionMode - SW Noise suppression enabled for : " + mAudioDevice + " role = " + mAudioDevice!!.role + " Mode is " + nsMode
            )
        }
    }

    /**
     * AGC is only switched on or off here; gain levels are set separately by setGainMode.
     */
    private fun setAutomaticGainControlMode() {
        // HW AGC on or off according to the setting
        val agc = mSettingsCtrl.getBool(ESetting.AutoGainControl)
        mAudio!!.setHardwareAutomaticGainControlEnabled(agc)
    }

    /**
     * Sends VAD mode 1 when the setting is on and 0 when it is off, for the current device role.
     */
    private fun setVad() {
        if (mSettingsCtrl.getBool(ESetting.Vad)) {
            mAudio!!.setVadMode(mAudioDevice!!.role, 1)
        } else {
            mAudio!!.setVadMode(mAudioDevice!!.role, 0)
        }
    }

    /**
     * Used when echo or noise settings change so the current device gets the new values.
     */
    private fun setAudioDeviceParameters() {
        setAudioCaptureDevice(mAudioDevice)
    }

    /**
     * Reads the stream type from the SDK media manager's settings; this is the stream that volume
     * keys and audio focus use.
     */
    fun getPlaybackStream(): Int {
        return MediaManager.get(sdk as SipPhone).settings.nano.streamType
    }

    /**
     * This will be used to ensure action is executed on or after the codecs are returned from SIP SDK
     */
    fun getCodecs(callback: AudioCodecCallback) {
        // Checking and enqueueing happen under the lock, so the codec event either sees this
        // callback in the list or has already set codecs.
        synchronized(onCodecsReadySyncObj) {
            if (codecs == null) {
                onCodecsReady.add(callback)
                return
            }
        }
        // Called outside the lock to avoid holding it while the callback runs.
        callback.onCodecsLoaded(codecs) // already ready
    }

    /*
     * Status
     */
    fun isSpeakerphoneOn(): Boolean {
        // Reads Android's AudioManager flag, not speakerMuted or the SDK state.
        return mAudioManager.isSpeakerphoneOn
    }

    /**
     * The four conditions are ORed, since && binds tighter than ||; if none holds, the call
     * changes nothing.
     */
    fun toggleSpeaker() {
        Log.d("toggleSpeaker - try to toggleSpeaker to mute state: $speakerMuted")

        if (!mDeviceFeatures.hasEarpiece || // main mobile devices should not get here -> switching speaker ON only.
            mPhoneController!!.activeCall != null && mPhoneController!!.activeCall!!.isVccsCall || //ON/OFF ok, speaking usually in device
            BriaGraph.collaborationController.isCollabStatusConnecting() ||  // allow turning speaker OFF during collaboration "dialling"
            mPhoneController!!.activeCall == null && speakerMuted //never turning speaker ON during call
        ) {
            // Flips the local flag first and then sends the same value to the SDK.
            speakerMuted = !speakerMuted
            mAudio!!.setSpeakerMute(speakerMuted)
            Log.d("toggleSpeaker - speaker is now muted: $speakerMuted")
        }
    }

    /**
     * Sets the state unconditionally, unlike toggleSpeaker; used by device selection to unmute
     * when leaving the speaker.
     */
    fun muteSpeaker(mute: Boolean) {
        speakerMuted = mute
        mAudio!!.setSpeakerMute(mute)
        Log.d("muteSpeaker - speaker is now muted: $mute")
    }

    /**
     * Generates a one-argument overload for Java callers, with fireEvent defaulting to true.
     */
    @JvmOverloads
    fun setMicrophoneMute(muted: Boolean, fireEvent: Boolean = true) {
        // Before start or after stop nothing happens and isMicrophoneMuted is left as it is.
        if (mAudio != null) {
            mAudio!!.setMicMute(muted)
            isMicrophoneMuted = muted
            // Passing false updates the SDK and local flag silently, with no controller or Telecom
            // notification.
            if (fireEvent) {
                notifyMuteOnMainThread()

                // set mic state also to telecom
                if (mPhoneController!!.isTelecomFrameworkEnabled) {
                    mPhoneController!!.telecomFramework!!.setMicrophoneMute(muted)
                }
            }
        }
    }

    /**
     * Posted to the main looper so the controller's listeners run on the UI thread even when SDK
     * events arrive elsewhere.
     */
    private fun notifyMuteOnMainThread() {
        mHandler.post(Runnable {
            mPhoneController?.microphoneMuteChanged()
        })
    }

    private fun getInCallStream(): Int {
        return getPlaybackStream()
    }

    /**
     * Raises the in-call stream one step and shows the system volume UI; nothing happens without
     * notification policy access. The context must still be alive or !! throws.
     */
    fun increaseVolume() {
        val notificationManager =
            mContextRef.get()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The same guard is used by decreaseVolume and setStreamMute below.
        if (notificationManager.isNotificationPolicyAccessGranted) {
            mAudioManager.adjustStreamVolume(
                getInCallStream(),
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_ALLOW_RINGER_MODES
            )
        }
    }

    fun decreaseVolume() {
        val notificationManager =
            mContextRef.get()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (notificationManager.isNotificationPolicyAccessGranted) {
            mAudioManager.adjustStreamVolume(
                getInCallStream(),
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI or AudioManager.FLAG_ALLOW_RINGER_MODES
            )
        }
    }

    /**
     * Mutes or unmutes the in-call stream without showing UI (flags 0), behind the same
     * policy-access guard.
     */
    fun setStreamMute(state: Boolean) {
        val notificationManager =
            mContextRef.get()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (notificationManager.isNotificationPolicyAccessGranted) {
            mAudioManager.adjustStreamVolume(
                getInCallStream(),
                if (state) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE,
                0
            )
        }
    }

    /**
     * Only acts while a wired headset is plugged in; the log shows the saved volume before it is
     * replaced.
     */
    fun muteNativeRingtoneForWiredHeadset() {
        Log.d("muteNativeRingtoneForWiredHeadset - vol = $mNativeRingVolume")
        setStreamVolumeForWiredHeadset()
    }

    /**
     * The volume is saved even when the DND check blocks the change, so a later unmute can still
     * restore it.
     */
    fun muteNativeRingtone() {
        mNativeRingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING)
        Log.d("muteNativeRingtone - vol = $mNativeRingVolume")
        // The ring stream is set to 0 only when canAlertInDndMode allows it; errors from
        // setStreamVolume are logged and swallowed.
        if (AndroidUtils.canAlertInDndMode(mContextRef.get()!!)) {
            try {
                Log.d("muteNativeRingtone - setting ringer mode to silent")
                mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0)
            } catch (e: Throwable) {
                Log.e("muteNativeRingtone - exception", e)
            }
        }
    }

    /**
     * Restores the saved ring volume and clears the saved value; when the DND check fails, the
     * saved value is kept for a later attempt.
     */
    fun unmuteNativeRingtone() {
        Log.d("unmuteNativeRingtone - vol = $mNativeRingVolume")

        if (AndroidUtils.canAlertInDndMode(mContextRef.get()!!)) {
            // -1 means nothing was saved, e.g. unmute without an earlier mute, so the current
            // volume is left alone.
            if (mNativeRingVolume != -1) {
                try {
                    mAudioManager.setStreamVolume(
                        AudioManager.STREAM_RING,
                        mNativeRingVolume,
                        0
                    )
                } catch (e: Throwable) {
                    Log.e("unmuteNativeRingtone - exception", e)
                }
            }
            mNativeRingVolume = -1
        }
    }

    /*
         while a wired headset is plugged in, remember the native ring volume and mute the ring stream
      */
    private fun setStreamVolumeForWiredHeadset() {
        // Reads the plugged state from the phone controller, not from the SDK device list.
        if (mPhoneController!!.wiredHeadsetIsPlugged) {
            mNativeRingVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING)
            // As in muteNativeRingtone, the volume is saved before the DND check, so restoring
            // works even if muting was skipped.
            if (AndroidUtils.canAlertInDndMode(mContextRef.get()!!)) {
                try {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0)
                } catch (e: Throwable) {
                    Log.e("setStreamVolumeForWiredHeadset - exception", e)
                }
            }
            Log.d("setStreamVolumeForWiredHeadset - ringtone volume = $mNativeRingVolume")
        }
    }

    /**
     * Only Bluetooth names are kept; other device types are ignored.
     */
    fun setTelecomAudioDevice(deviceType: EPhoneAudioOutput, deviceName: String) {
        if (deviceType == EPhoneAudioOutput.eBluetooth) {
            mTelecomBluetoothDeviceName = deviceName
        }
    }

    /**
     * Switches the SDK capture device to match the requested output and reapplies per-device
     * settings; the Telecom framework is told first.
     */
    fun setAudioOutput(phoneAudioOutput: EPhoneAudioOutput) {
        Log.i(
            "setAudioOutput - " + phoneAudioOutput.name
                    + " AudioManager mode = " + mAudioManager.getMode()
        )

        // pass the output to the Telecom framework as well
        if (mPhoneController!!.isTelecomFrameworkEnabled) {
            mPhoneController!!.telecomFramework!!.setAudioOutput(phoneAudioOutput)
        }

        // Everything except speaker and Bluetooth maps to role 1, including eDefault, which
        // convertAudioOutputToRole maps to 0.
        var role = 1
        if (phoneAudioOutput == EPhoneAudioOutput.eSpeakerPhone) {
            role = 2
        } else if (phoneAudioOutput == EPhoneAudioOutput.eBluetooth) {
            role = 4
        }

        if (audioDevices != null) {
            // For Bluetooth the device named by Telecom wins; if that fails, the first device of
            // the wanted role is taken.
            var newAudioDeviceInfo =
                if (phoneAudioOutput == EPhoneAudioOutput.eBluetooth) getAudioDeviceByName(
                    mTelecomBluetoothDeviceName
                ) else null
            if (newAudioDeviceInfo == null) {
                for (deviceInfo in audioDevices!!) {
                    if (deviceInfo.role == role) {
                        newAudioDeviceInfo = deviceInfo
                        break
                    }
                }
            }

            // With no matching device, mAudioDevice and the SDK stay unchanged and nothing is
            // logged as an error.
            if (newAudioDeviceInfo != null) {
                mAudioDevice = newAudioDeviceInfo
                mAudio!!.setCaptureDevice(mAudioDevice)
                Log.i("setAudioOutput - output device: " + mAudioDevice!!.friendlyName)
                logAudioDevice(mAudioDevice!!)
                setAudioCaptureDevice(mAudioDevice)
            }
        }
    }

    /**
     * The request is rebuilt every time so its stream type follows the current SDK playback
     * stream, and the stored object is the one releaseAudioFocus abandons.
     */
    fun requestAudioFocus() {
        Log.d("requestAudioFocus - " + getInCallStream())
        mFocusRequest = AudioFocusRequest.Builder(
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE
        )
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(getInCallStream())
                    .build()
            )
            .setOnAudioFocusChangeListener(this, mHandler)
            .build()

        // A failed request is only logged; the session is still activated and the controller still
        // notified.
        val res = mAudioManager.requestAudioFocus(mFocusRequest)
        if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.w("requestAudioFocus - audio focus was not granted ")
        }

        // Activating the session lets it receive media buttons during the call.
        if (mediaSessionCompat != null) {
            mediaSessionCompat!!.isActive = true
        }

        mPhoneController!!.onAudioStreamChanged(getInCallStream())
    }

    /**
     * Abandoning may throw on some devices; the exception is logged so the session and controller
     * updates below still run.
     */
    fun releaseAudioFocus() {
        Log.d("releaseAudioFocus - releasing Audio Focus")
        try {
            mAudioManager.abandonAudioFocusRequest(mFocusRequest)
        } catch (e: Exception) {
            Log.e("releaseAudioFocus - exception", e)
        }

        if (mediaSessionCompat != null) {
            mediaSessionCompat!!.isActive = false
        }

        // Tells the controller the stream is back to the default, undoing requestAudioFocus.
        mPhoneController!!.onAudioStreamChanged(AudioManager.USE_DEFAULT_STREAM_TYPE)
    }

    /**
     * Runs on the main handler given to the focus request.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        Log.d("onAudioFocusChange - focusChange: $focusChange")
        // With no calls left, focus changes simply release focus.
        if (mPhoneController!!.callCount < 1) {
            releaseAudioFocus()
            return
        }

        // Losing focus during a call re-requests it immediately; ducking and gain events need no
        // action.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
            focusChange == AudioManager.AUDIOFOCUS_LOSS
        ) {
            requestAudioFocus()
        }
    }

    fun setIsVideoCall(isVideo: Boolean) {
        this.mIsVideoCall = isVideo
    }

    /**
     * Sends 0 when QoS is off; otherwise the audio DSCP value when it is positive, else the RTP
     * value. Example: Qos on, audio 0, RTP 26 sends 26.
     */
    private fun setQosMediaAudioValue() {
        if (mAudio != null) {
            var value = 0
            if (mSettingsCtrl.getBool(ESetting.Qos)) {
                value = if (mSettingsCtrl.getInt(ESetting.QosAudioDscpValue) > 0) {
                    mSettingsCtrl.getInt(ESetting.QosAudioDscpValue)
                } else {
                    mSettingsCtrl.getInt(ESetting.QosRtpDscpValue)
                }
            }

            mAudio!!.SetAudioDscp(value)
        }
    }

    /**
     * Only acts when software AGC is forced; otherwise nothing is sent and the SDK keeps whatever
     * gain it had.
     */
    private fun setGainMode() {
        if (mSettingsCtrl.getBool(ESetting.ForceSoftwareAGC)) {
            // The receive, transmit and speaker configs start empty; receive and transmit are
            // replaced below on every call.
            if (mGainSettings == null) {
                mGainSettings = GainSettings()
                mGainSettings!!.setRxConfig(GainConfig())
                mGainSettings!!.setTxConfig(GainConfig())
                mGainSettings!!.setSpkConfig(SpeakerGainConfig())
            }

            var micGain = mSettingsCtrl.getFloat(ESetting.MicrophoneGain)
            var micGainInDecibel = linear2dB(micGain)
            // On the speakerphone the microphone gain is neutral: 1.0 gives compression 1 and 0
            // dB. Elsewhere a gain of 1.0 gives -3 dB and compression 1.
            if (mPhoneController!!.phoneAudioOutput == EPhoneAudioOutput.eSpeakerPhone) {
                micGain = 1.0f
                micGainInDecibel = 0 // means no gain
            }

            mGainSettings!!.setTxConfig(
                GainConfig()
                    .setMode(3)
                    .setTargetLeveldB(micGainInDecibel)
                    .setCompressionGaindB(linear2Compression(micGain))
            )

            val speakerGain = mSettingsCtrl.getFloat(ESetting.SpeakerGain)
            val speakerGainInDecibel = linear2dB(speakerGain)
            // Example: speaker gain 2.0 uses mode 3, 0 dB and compression 10; speaker gain 0.5
            // uses mode 0, -15 dB and compression 1.
            if (speakerGain > 1f) {
                mGainSettings!!.setRxConfig(
                    GainConfig()
                        .setMode(3)
                        .setTargetLeveldB(speakerGainInDecibel)
                        .setCompressionGaindB(linear2Compression(speakerGain))
                )
            } else {
                mGainSettings!!.setRxConfig(
                    GainConfig()
                        .setMode(0)
                        .setTargetLeveldB(speakerGainInDecibel)
                        .setCompressionGaindB(linear2Compression(speakerGain))
                )
            }

            if (mAudio != null) {
                Log.i("setGainMode - mGainSettings = " + mGainSettings!!.nano)
                mAudio!!.setGainSettings(mGainSettings)
            }
        }
    }

    /**
     * Several groups can change at once and each is handled independently.
     */
    override fun onSettingsChanged(changedSettings: Set<ESetting>) {
        if (changedSettings.contains(ESetting.MicrophoneGain) || changedSettings.contains(
                ESetting.SpeakerGain
            )
        ) {
            setGainMode()
        }

        if (changedSettings.contains(ESetting.Qos) || changedSettings.contains(ESetting.QosAudioDscpValue) || changedSettings.contains(
                ESetting.QosRtpDscpValue
            )
        ) {
            setQosMediaAudioValue()
        }

        // Echo and noise changes go through setAudioDeviceParameters, which only acts once a
        // device is selected.
        if (echoSettingsChanged(changedSettings) || nrSettingsChanged(changedSettings)) {
            setAudioDeviceParameters()
        }
    }

    /**
     * Any of the three AEC modes or the echo-cancellation switch counts as an echo change.
     */
    private fun echoSettingsChanged(settings: Set<ESetting>): Boolean {
        return settings.contains(ESetting.AECMode) || settings.contains(ESetting.AECModeHeadset) || settings.contains(
            ESetting.AECModeSpeaker
        ) || settings.contains(ESetting.EchoCancellation)
    }

    private fun nrSettingsChanged(settings: Set<ESetting>) =
        settings.contains(ESetting.NoiseReduction)

    fun setSpeakerMute(mute: Boolean) {
        mAudio!!.setSpeakerMute(mute)
    }

    fun getAudioDevices(): List<AudioDeviceInfo>? {
        return audioDevices
    }

    /**
     * Returns the first device whose name contains the given text, ignoring case; null or empty
     * names give null. A non-empty name requires a device list to be present.
     */
    private fun getAudioDeviceByName(name: String?): AudioDeviceInfo? {
        Log.d("getAudioDeviceByName - name: $name")
        if (!name.isNullOrEmpty()) {
            for (deviceInfo in audioDevices!!) {
                if (deviceInfo.friendlyName.contains(name, /*ignoreCase = */true)) {
                    Log.d("getAudioDeviceByName - matched: " + deviceInfo.friendlyName)
                    return deviceInfo
                }
            }
        }

        Log.d("getAudioDeviceByName - no match")
        return null
    }

    private fun logAudioDevice(device: AudioDeviceInfo) {
        Log.d(
            "SDK audio device: " + device.friendlyName + ", id: " + device.id + ", type: " + device.deviceType + ", role: " + device.role + ", default: " + device.defaultSystemDevice + ", defaultComm: " + device.defaultSystemCommDevice
        )
    }

    /**
     * Steps linear gain into a compression value: 1.2 gives 1, 1.7 gives 5, and 2.0 or more gives
     * 10.
     */
    private fun linear2Compression(value: Float): Int {
        return if (value < 1.5) {
            1
        } else if (value < 2.0) {
            5
        } else {
            10
        }
    }

    /**
     * Coarse bands: 0.2 gives -31, 0.5 gives -15, 1.0 gives -3, and 1.5 or more gives 0.
     */
    private fun linear2dB(value: Float): Int {
        return if (value <= 0.25) {
            -31
        } else if (value <= 0.5) {
            -15
        } else if (value > 0.5 && value < 1.5) {
            -3
        } else {
            0
        }
    }

    // setting values 0..4 map to the same SDK noise suppression modes, anything else to 0
    private fun toNSMode(ns: Int): Int {
        // Example: 4 passes through as 4, while -1 or 5 become 0.
        return when (ns) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> 0
        }
    }

    /**
     * Receives SDK audio events on the SDK's callback thread and updates this manager's state.
     */
    private inner class AudioHandlerAdapter : SipAudioHandlerAdapter() {
        override fun onAudioDeviceListUpdatedEvent(
            audio: SipAudio,
            msg: Audio.AudioEvents.AudioDeviceListUpdatedEvent
        ) {
            Log.d("onAudioDeviceListUpdatedEvent")
            // The list is replaced before any check, so getAudioDevices shows it even if it turns
            // out empty.
            audioDevices = msg.getDeviceInfoList()
            Log.i("onAudioDeviceListUpdatedEvent - devices = " + getAudioDevices())
            // On an empty list the selection is skipped, but the previous id list below is still
            // replaced (with an empty one).
            if (getAudioDevices() != null && getAudioDevices()!!.isEmpty()) {
                // there is no audio device to set
                Log.e("onAudioDeviceListUpdatedEvent - unable to retrieve mAudio device")
            } else {
                // The old active device is saved first, and the selection starts from null so the
                // chain below or the fallback must pick one.
                mPreviousActiveAudioDevice = mAudioDevice // keep a memory of current possible audio device
                mAudioDevice = null
                var btAudioDevice: AudioDeviceInfo? = null
                var wiredHeadset: AudioDeviceInfo? = null
                var speaker: AudioDeviceInfo? = null
                // Counts Bluetooth entries; if several exist, the last one scanned becomes
                // btAudioDevice.
                var btDeviceCount = 0
                for (deviceInfo in getAudioDevices()!!) {
                    if (isWiredHeadset(deviceInfo)) {
                        wiredHeadset = deviceInfo
                    } else if (deviceInfo.role == 4) {
                        btAudioDevice = deviceInfo
                        btDeviceCount++
                    } else if (deviceInfo.role == 2) {
                        speaker = deviceInfo
                    }
                }

                // Priority chain: keep a still-present previous device when nothing new arrived;
                // else a Bluetooth device on the first event or when newly seen; then the same for
                // a wired headset. After an active-device removal the Bluetooth or wired candidate
                // may be null, leaving the choice to the fallback. Example: previous [earpiece,
                // speaker] and a new wired headset selects the headset.
                if (isInactiveDeviceRemoved()) {
                    // an inactive device was removed, keep the previously active device
                    for (deviceInfo in getAudioDevices()!!) {
                        if (mPreviousActiveAudioDevice!!.id == deviceInfo.id) {
                            mAudioDevice = deviceInfo
                            break
                        }
                    }
                } else if (btAudioDevice != null && mPreviousAudioDevicesList == null) {
                    mAudioDevice = btAudioDevice
                } else if (btAudioDevice != null && !mPreviousAudioDevicesList!!.contains(btAudioDevice.id)) {
                    // a new bluetooth device was added, and previous audio device list doesnt contain it
                    // so prioritize this newly added audio device
                    mAudioDevice = btAudioDevice
                } else if (isActiveDeviceRemoved()) {
                    // old active device was removed, fall back to the bluetooth device
                    mAudioDevice = btAudioDevice
                } else if (wiredHeadset != null && mPreviousAudioDevicesList == null) {
                    mAudioDevice = wiredHeadset
                } else if (wiredHeadset != null && !mPreviousAudioDevicesList!!.contains(wiredHeadset.id)) {
                    // a new wired headset was added, and previous audio device list doesnt contain it
                    // so prioritize this newly added audio device
                    mAudioDevice = wiredHeadset
                } else if (isActiveDeviceRemoved()) {
                    // old active device was removed, fall back to the wired headset
                    mAudioDevice = wiredHeadset
                }

                // Fallback: the first listed device normally, or the speaker (if any) when the
                // speaker was on or the call is video.
                if (mAudioDevice == null) {
                    // getAudioDevices is not empty for sure
                    mAudioDevice = if (!mSpeakerOn && !mIsVideoCall) {
                        getAudioDevices()!![0]
                    } else {
                        speaker ?: getAudioDevices()!![0]
                    }
                }

                // When moving between Bluetooth devices with at least two present, the one named
                // by Telecom is preferred if it matches.
                if (mAudioDevice != null && mAudioDevice!!.role == 4 && mPreviousActiveAudioDevice != null && mPreviousActiveAudioDevice!!.role == 4 && btDeviceCount >= 2) {
                    // if a second BT device gets plugged, setting the same default BT device in order to avoid duplicity.
                    val mDefaultAudioDevice = getAudioDeviceByName(mTelecomBluetoothDeviceName)
                    if (mDefaultAudioDevice != null) {
                        mAudioDevice = mDefaultAudioDevice
                    }
                }

                // On devices without an earpiece, a muted speaker is unmuted once the output moves
                // to something other than the speakerphone.
                if (convertRoleToAudioOutput(mAudioDevice) != EPhoneAudioOutput.eSpeakerPhone && !mDeviceFeatures.hasEarpiece && speakerMuted) {
                    // in case we have already muted the speaker for lets say hs, and then we go to bt
                    // unmute the speaker
                    muteSpeaker(false)
                }

                Log.i("onAudioDeviceListUpdatedEvent - audio setCaptureDevice: " + mAudioDevice!!.friendlyName)

                // The SDK receives the device first; setAudioCaptureDevice then applies per-role
                // settings and publishes the output.
                audio.setCaptureDevice(mAudioDevice)
                logAudioDevice(mAudioDevice!!)

                // Both connection flags are recomputed from the current list, so an unplugged
                // device clears its flag.
                mPhoneController!!.setBluetoothConnected(btAudioDevice != null) // in case only wired headset is connected, mark bt as not connected.
                mPhoneController!!.setWiredHeadsetConnected(wiredHeadset != null)

                setAudioCaptureDevice(mAudioDevice)
                mPhoneController!!.fireOnAudioOutputStateChanged()
            }
            // Records the ids for the next event's comparisons; this happens for empty lists too.
            mPreviousAudioDevicesList = ArrayList()
            for (deviceInfo in getAudioDevices()!!) {
                mPreviousAudioDevicesList!!.add(deviceInfo.id)
            }
        }

        override fun onAudioCodecListUpdatedEvent(
            api: SipAudio,
            msg: Audio.AudioEvents.AudioCodecListUpdatedEvent
        ) {
            Log.d("onAudioCodecListUpdatedEvent")
            // Stored before the lock is taken; callbacks queued before this point are run and
            // removed inside the lock.
            codecs = msg.getCodecInfoList()
            synchronized(onCodecsReadySyncObj) {
                for (callback in onCodecsReady) {
                    callback.onCodecsLoaded(codecs)
                }
                onCodecsReady.clear()
            }
        }

        override fun onAudioDeviceVolumeEvent(
            api: SipAudio,
            msg: Audio.AudioEvents.AudioDeviceVolumeEvent
        ) {
            Log.d("onAudioDeviceVolumeEvent - old mute state is: " + isMicrophoneMuted + ", new state will be: " + msg.micMuted)
            Log.d("onAudioDeviceVolumeEvent - old speaker mute state is: $speakerMuted, new state will be: " + msg.speakerMuted)

            // Only microphone mute is taken from the SDK event; the controller is then notified on
            // the main thread.
            isMicrophoneMuted = msg.micMuted
            notifyMuteOnMainThread()
        }
    }

    /**
     * The output stream is shared by every SoundManager instance, so subscribers see changes from
     * whichever instance emits.
     */
    companion object {
        /**
         * toSerialized lets onNext be called from SDK and main threads without overlapping
         * emissions.
         */
        private val mOutputSubjectObserver: Subject<Any> =
            PublishSubject.create<Any>().toSerialized()

        /**
         * Exposed as a plain Observable so callers can subscribe but not emit.
         */
        fun getAudioOutputChangeObservable(): Observable<Any> {
            return mOutputSubjectObserver
        }
    }
}
