/*
 * Gives cached access to system services. Each property calls getSystemService on the application
 * context the first time it is read and keeps that result for the instance's life. A service that
 * is absent makes that first read throw IllegalStateException instead of yielding null.
 */
package com.lanvino.common.modules.android

import android.app.AlarmManager
import android.app.usage.UsageStatsManager
import android.bluetooth.BluetoothManager
import android.content.ClipboardManager
import android.content.Context
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.telephony.TelephonyManager

/**
 * The Android system services the app uses, looked up once each from the application context.
 */
class SystemServices(private val context: Context) {

    /**
     * These use the default synchronized lazy, so concurrent first reads share one instance. If
     * the lookup throws, nothing is cached and the next read tries again.
     */
    val alarmManager: AlarmManager by lazy { service(AlarmManager::class.java) }
    val audioManager: AudioManager by lazy { service(AudioManager::class.java) }
    val bluetoothManager: BluetoothManager by lazy { service(BluetoothManager::class.java) }
    val clipboardManager: ClipboardManager by lazy { service(ClipboardManager::class.java) }
    val connectivityManager: ConnectivityManager by lazy { service(ConnectivityManager::class.java) }
    val displayManager: DisplayManager by lazy { service(DisplayManager::class.java) }
    val locationManager: LocationManager by lazy { service(LocationManager::class.java) }
    val powerManager: PowerManager by lazy { service(PowerManager::class.java) }
    val telephonyManager: TelephonyManager by lazy { service(TelephonyManager::class.java) }
    val usageStatsManager: UsageStatsManager by lazy { service(UsageStatsManager::class.java) }
    val wifiManager: WifiManager by lazy { service(WifiManager::class.java) }

    /**
     * A null from the class-based lookup becomes an exception naming the class, e.g. "System
     * service not available: WifiManager".
     */
    private fun <T> service(type: Class<T>): T =
        context.applicationContext.getSystemService(type)
            ?: throw IllegalStateException("System service not available: ${type.simpleName}")
}
