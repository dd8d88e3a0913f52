package com.lanvino.common.analytics

import com.lanvino.common.modules.BriaGraph

/** Sends which location access the app has now: precise, approximate or none. */
fun sendLocationPermissionAnalytics() {
    val permissionChecker = BriaGraph.permissionChecker
    val state = when {
        permissionChecker.accessFineLocation -> "fine"
        permissionChecker.accessCoarseLocation -> "coarse"
        else -> "denied"
    }
    FirebaseAnalyticsModule.send("location_permission", "state", state)
}
