/*
 * Tells whether billing can be used by checking that the Google Play store app is installed.
 */
package com.lanvino.common.controller.billing

import android.content.pm.PackageManager
import com.lanvino.common.modules.BriaGraph

/**
 * Billing needs the store app on the device.
 */
object BillingUtils {
    private const val STORE_PACKAGE = "com.android.vending"

    @JvmStatic
    fun isBillingAvailable(): Boolean {
        return try {
            // Throws NameNotFoundException when the package is absent, which gives false.
            BriaGraph.application.packageManager.getPackageInfo(STORE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
