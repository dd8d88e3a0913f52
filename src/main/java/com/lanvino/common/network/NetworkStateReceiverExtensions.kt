/*
 * Adds a Wi‑Fi info lookup to the receiver and an equality check for its events; Java sees them in
 * the class NetworkStateReceiverKt.
 */
@file:JvmName("NetworkStateReceiverKt")

package com.lanvino.common.network

import android.net.wifi.WifiInfo
import android.os.Build

/**
 * On Android 12 and later this reads the active network's transport info, giving null when there
 * is no network or it is not Wi‑Fi; on older versions it asks WifiManager.
 */
fun NetworkStateReceiver.wifiInfo(): WifiInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.transportInfo as? WifiInfo)
} else {
    systemServices.wifiManager.connectionInfo
}

/**
 * Events match when hasNetwork and the type name are both equal.
 */
fun NetworkStateReceiver.NetworkEvent.isSame(networkEvent: NetworkStateReceiver.NetworkEvent): Boolean {
    if (hasNetwork != networkEvent.hasNetwork) {
        return false
    }
    if (networkType.name != networkEvent.networkType.name) {
        return false
    }
    return true
}
