/*
 * Offers static entry points for reporting named analytics events. Each send overload wraps its
 * optional single key and value in a Bundle sized for one entry. It then hands the event and that
 * bundle to sendEvent, passing null when there is no data. init keeps the Application in the
 * object for the life of the process.
 */
package com.lanvino.common.analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle

object Analytics {
    private const val TAG = "Analytics"
    private var application: Application? = null

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun send(event: String) {
        sendEvent(event, null)
    }

    @JvmStatic
    fun send(event: String, dataKey: String, textData: String) {
        val bundleData = Bundle(1)
        bundleData.putString(dataKey, textData)
        sendEvent(event, bundleData)
    }

    @JvmStatic
    fun send(event: String, dataKey: String, numberData: Int) {
        val bundleData = Bundle(1)
        bundleData.putInt(dataKey, numberData)
        sendEvent(event, bundleData)
    }

    @JvmStatic
    fun send(event: String, bundleData: Bundle) {
        sendEvent(event, bundleData)
    }

    @JvmStatic
    fun setUserProperty(name: String?, value: String?) {
    }

    @JvmStatic
    fun setCurrentScreen(activity: Activity?, screenName: String?, screenClass: String?) {
    }

    private fun sendEvent(event: String, bundleData: Bundle?) {
    }
}
