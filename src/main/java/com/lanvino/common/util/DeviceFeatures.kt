/*
 * Answers whether the device has a GSM or CDMA telephony feature and whether a built-in earpiece
 * is among its audio outputs. Each answer is computed once, on first read, and cached by lazy.
 */
package com.lanvino.common.util

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager

import com.lanvino.common.modules.android.SystemServices

class DeviceFeatures(private val context: Context,
                     private val systemServices: SystemServices) {

    val hasTelephony by lazy {
        val pm: PackageManager = context.getPackageManager()
        val hasGsm = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM)
        val hasCdma = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA)
        hasGsm || hasCdma
    }

    val hasEarpiece by lazy {
        // Logged only once, because lazy runs this block a single time.
        val hasEarpiece = systemServices.audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any { it.type == AudioDeviceInfo.TYPE_BUILTIN_EARPIECE }
        Log.d("Device has earpiece: $hasEarpiece")
        hasEarpiece
    }
}
