package com.lanvino.common.feature

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.permission.Permission
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.util.Log

/**
 * The GPS SIP header feature: when the brand turns it on (FeatureAddGpsSipHeader), the device's
 * location is followed, at the interval GpsSipHeaderLocationRequestInterval, so that calls can
 * carry it in the SIP header GpsSipHeaderName. Without a location permission nothing is asked
 * of the system; the wizard's location pages ask for the permission while the feature is on.
 */
class AddGpsSipHeader(
    private val settings: ISettingsReader<ESetting>,
    private val permissionChecker: PermissionChecker,
    private val locationManager: LocationManager
) {
    val featureEnabled: Boolean
        get() = settings.getBool(ESetting.FeatureAddGpsSipHeader)

    /** The last location the system gave; null until one is known. */
    @Volatile
    var location: Location? = null
        private set

    private var started = false
    private val listener = LocationListener { location = it }

    /** Starts following the location, once, when the feature is on and a permission is granted. */
    @Synchronized
    fun ensureStarted() {
        if (started || !featureEnabled || !hasPermission()) return
        val provider = provider() ?: return
        val interval = settings.getLong(ESetting.GpsSipHeaderLocationRequestInterval).takeIf { it > 0 } ?: DEFAULT_INTERVAL_MS
        try {
            locationManager.requestLocationUpdates(provider, interval, 0f, listener, Looper.getMainLooper())
            started = true
            Log.d("ensureStarted - following the $provider location every $interval ms")
        } catch (e: SecurityException) {
            Log.e("ensureStarted - no location permission: $e")
        }
    }

    /** Before a call: takes the system's newest location (and starts following it if not yet). */
    fun updateLocation() {
        if (!featureEnabled || !hasPermission()) return
        ensureStarted()
        val provider = provider() ?: return
        try {
            locationManager.getLastKnownLocation(provider)?.let { location = it }
        } catch (e: SecurityException) {
            Log.e("updateLocation - no location permission: $e")
        }
    }

    private fun hasPermission(): Boolean =
        permissionChecker.isPermissionGranted(Permission.AccessFineLocation) || permissionChecker.isPermissionGranted(Permission.AccessCoarseLocation)

    /** GPS with the fine permission, else the network's (coarse) location. */
    private fun provider(): String? {
        val providers = locationManager.getProviders(true)
        return when {
            permissionChecker.isPermissionGranted(Permission.AccessFineLocation) && LocationManager.GPS_PROVIDER in providers -> LocationManager.GPS_PROVIDER
            LocationManager.NETWORK_PROVIDER in providers -> LocationManager.NETWORK_PROVIDER
            else -> providers.firstOrNull()
        }
    }

    companion object {
        private const val DEFAULT_INTERVAL_MS = 60_000L
    }
}
