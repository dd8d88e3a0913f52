package com.lanvino.common.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system screen where the user lets the app draw over other apps; the answer comes
 * back to the activity's onActivityResult with the request code.
 */
fun showManageOverlayPermissionActivity(activity: Activity, requestCode: Int) {
    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
    @Suppress("DEPRECATION")
    activity.startActivityForResult(intent, requestCode)
}
