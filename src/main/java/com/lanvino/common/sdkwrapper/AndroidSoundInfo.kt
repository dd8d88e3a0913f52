/*
 * Reports, afresh on each read, whether the platform offers hardware echo cancelling, noise
 * suppression and automatic gain control, and whether the device declares the low latency audio
 * feature; nothing is cached. Gain control is private and only reaches the line written by
 * dumpHWAudioEffectsSupportedByDeviceToLog.
 */
package com.lanvino.common.sdkwrapper

import android.content.Context
import android.content.pm.PackageManager
import android.media.audiofx.AcousticEchoCanceler
import android.media.audiofx.AutomaticGainControl
import android.media.audiofx.NoiseSuppressor
import com.lanvino.common.util.Log

/**
 * What the device's audio hardware offers: hardware echo cancelling and noise suppression, and the
 * low latency audio feature.
 */
class AndroidSoundInfo(private val context: Context) {

    val isAcousticEchoCancelerAvailable: Boolean
        get() = AcousticEchoCanceler.isAvailable()

    val isNoiseSuppressorAvailable: Boolean
        get() = NoiseSuppressor.isAvailable()

    private val isAutomaticGainControlAvailable: Boolean
        get() = AutomaticGainControl.isAvailable()

    /**
     * Comes from the package manager's declared features, not from an audio effect class.
     */
    val isLowLatencyFeatureAvailable: Boolean
        get() = context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY)

    fun dumpHWAudioEffectsSupportedByDeviceToLog() {
        Log.i("dumpHWAudioEffectsSupportedByDeviceToLog - AEC: $isAcousticEchoCancelerAvailable, NS: $isNoiseSuppressorAvailable, " +
                "AGC: $isAutomaticGainControlAvailable, low latency: $isLowLatencyFeatureAvailable")
    }
}
