/*
 * Checks that the GPS SIP header object follows the location only when both the feature setting is
 * on and fine-location permission is granted. A Robolectric location manager already holds a GPS
 * fix. The same header object goes through three stages in order: permission granted but feature
 * off, then feature on but permission denied, then both. Each stage calls updateLocation and reads
 * location.
 */
package com.lanvino.common.feature

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class AddGpsSipHeaderTest {

    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theLocationIsFollowedOnlyWithTheFeatureOnAndALocationPermission() {
        val locationManager = BriaGraph.systemServices.locationManager
        val gps = Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.8; longitude = 15.97 }
        // The GPS provider is enabled and given a fix before the header is fetched, so a later
        // updateLocation has a location to pick up.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(gps)
        val header = BriaGraph.addGpsSipHeader

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        header.ensureStarted()
        header.updateLocation()
        assertNull("the brand has not turned the feature on", header.location)

        BriaGraph.settings.set(ESetting.FeatureAddGpsSipHeader, true)
        BriaGraph.settings.set(ESetting.GpsSipHeaderLocationRequestInterval, 5_000L)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        header.updateLocation()
        assertNull("no location permission", header.location)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        header.updateLocation()
        assertEquals(45.8, header.location!!.latitude, 0.0)
        // The GPS provider must hold exactly one request, and it must carry the 5000 ms interval
        // set earlier, which shows that the interval setting reaches the location request.
        assertEquals(5_000L, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).single().intervalMillis)
    }
}
