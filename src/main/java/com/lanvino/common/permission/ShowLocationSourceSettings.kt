/*
 * Opens the system location-source settings screen for a result tagged with requestCode.
 */
package com.lanvino.common.permission

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import com.lanvino.common.R
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log

fun Activity.showLocationSourceSettings(requestCode: Int) {
    val intent = Intent().apply {
        action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
    }
    try {
        startActivityForResult(intent, requestCode)
    } catch (e: ActivityNotFoundException) {
        Log.e("showLocationSourceSettings error: $e")
        BriaGraph.toaster.toastLongWhenInForeground(getString(R.string.tSomethingWrongTryAgain))
    }
}
