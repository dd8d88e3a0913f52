/*
 * Answers permission queries for the held context. Both the enum and the string overloads end in
 * PermissionHandler.checkPermission. Properties for permissions added in later Android releases
 * return true on earlier releases. Picture-in-picture is checked through AppOpsManager, and
 * overlay and location state through SpecialPermissions. Nothing is cached, so every read queries
 * the system again.
 */
package com.lanvino.common.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.core.location.LocationManagerCompat

import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.util.Log

/**
 * Provides the ability to check for permissions and their status.
 */
class PermissionChecker(
    private val context: Context,
    private val systemServices: SystemServices,
) {
    val specialPermissions = SpecialPermissions()

    fun isPermissionGranted(permission: Permission): Boolean {
        return isPermissionGranted(permission.code)
    }

    fun isPermissionGranted(permission: String): Boolean {
        return PermissionHandler.checkPermission(context, permission)
    }

    /**
     * An empty set counts as granted. Otherwise none stops at the first denied permission and
     * returns false.
     */
    fun allGranted(permissions: Set<Permission>): Boolean {
        if (permissions.isEmpty())
            return true

        return permissions.none { !isPermissionGranted(it) }
    }

    /**
     * These string-based properties give the same result as passing the matching Permission entry.
     */
    val readPhoneState: Boolean get() = isPermissionGranted(Manifest.permission.READ_PHONE_STATE)

    val readContacts: Boolean get() = isPermissionGranted(Manifest.permission.READ_CONTACTS)

    val camera: Boolean get() = isPermissionGranted(Manifest.permission.CAMERA)

    val recordAudio: Boolean get() = isPermissionGranted(Manifest.permission.RECORD_AUDIO)

    val writeExternalStorage: Boolean get() = isPermissionGranted(Permission.WriteExternalStorage)

    val accessFineLocation: Boolean get() = isPermissionGranted(Permission.AccessFineLocation)

    val accessCoarseLocation: Boolean get() = isPermissionGranted(Permission.AccessCoarseLocation)

    // Checks the picture-in-picture app op for this package
    @SuppressLint("InlinedApi")
    fun isPipPermissionGranted(): Boolean {
        // If the app-ops service or package manager is unavailable, this returns false rather than
        // throwing.
        val appOpsMgr = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
        val packageMngr = context.packageManager ?: return false

        val packageName = context.applicationContext.packageName
        try {
            // API 33 and later take PackageInfoFlags; older releases use the deprecated int-flag
            // overload.
            val uid = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageMngr.getPackageUid(
                    packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                packageMngr.getPackageUid(packageName, PackageManager.GET_META_DATA)
            }
            // Only MODE_ALLOWED counts as granted; any other mode, such as MODE_IGNORED or
            // MODE_DEFAULT, gives false.
            val mode = appOpsMgr.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, uid, packageName)
            return (mode == AppOpsManager.MODE_ALLOWED)
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package is logged and falls through to return false.
            Log.e("isPipPermissionGranted exception: $e")
        }
        return false
    }

    /**
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN became runtime permissions in Android 12 (S), so
     * earlier releases report true.
     */
    val bluetoothConnect: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isPermissionGranted(Permission.BluetoothConnect)
        } else true

    val bluetoothScan: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            isPermissionGranted(Permission.BluetoothScan)
        } else true

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13, so earlier releases report
     * true.
     */
    val postNotification: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isPermissionGranted(Permission.PostNotification)
        } else true

    /**
     * Permission-like states that are checked through system settings
     */
    inner class SpecialPermissions {
        /**
         * Reflects the system overlay setting, which is not part of the runtime permission model.
         */
        fun canDrawOverlays(): Boolean {
            return Settings.canDrawOverlays(context)
        }

        /**
         * Reports whether location is switched on for the device, not whether this app holds a
         * location permission.
         */
        val locationServicesEnabled: Boolean
            get() = LocationManagerCompat.isLocationEnabled(systemServices.locationManager)
    }
}
