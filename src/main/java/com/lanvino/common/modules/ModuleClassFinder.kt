/*
 * Holds the app's concrete Activity, BroadcastReceiver and Service classes so shared code can
 * start them without depending on the app module. init must run before instance or getInstance is
 * read.
 */
package com.lanvino.common.modules

import android.app.Service
import android.content.BroadcastReceiver

class ModuleClassFinder(
    val splashActivityClass: Class<out android.app.Activity>,
    val mainActivityClass: Class<out android.app.Activity>,
    val callActivityClass: Class<out android.app.Activity>,
    val loginActivityClass: Class<out android.app.Activity>,
    val wizardActivityClass: Class<out android.app.Activity>,
    val notificationActionReceiverClass: Class<out BroadcastReceiver>,
    val serviceClass: Class<out Service>,
    val pttActivityClass: Class<out android.app.Activity>
) {
    companion object {

        /**
         * Set only through init. Reading it before then throws
         * UninitializedPropertyAccessException, and a later init call replaces the earlier value.
         */
        lateinit var instance: ModuleClassFinder

        /** For Kotlin callers written Java-style (ModuleClassFinder.getInstance()). */
        @JvmStatic
        @JvmName("getInstanceOf")
        fun getInstance(): ModuleClassFinder = instance

        @JvmStatic
        fun init(moduleClassFinder: ModuleClassFinder) {
            instance = moduleClassFinder
        }
    }
}
