/*
 * Registers itself with the application for the "<package>.action.CALL" broadcast as soon as it is
 * constructed. When a matching broadcast arrives, it redirects that same intent to the service
 * class from ModuleClassFinder and starts it. shutdown unregisters the receiver and must follow
 * construction exactly once, because unregistering a receiver that is not registered throws.
 */
package com.lanvino.common.modules.android

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log

class BrandableCallActionReceiver (private val application: Application) : BroadcastReceiver() {
    init {
        val filter = IntentFilter("${application.packageName}.action.CALL")
        // From Android 13, a runtime registration must declare whether it is exported; exported
        // lets broadcasts from other apps reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
        } else {
            application.registerReceiver(this, filter)
        }
    }

    fun shutdown() {
        application.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val action: String? = intent?.action
        // A null intent gives a null action, which never matches, so the non-null assertion below
        // only runs for a real intent.
        if (action == ("${context.packageName}.action.CALL")) {
            Log.d(TAG, "onReceive() matched action: $action");
            val dest = ModuleClassFinder.getInstance().serviceClass.name;
            Log.d(TAG, "onReceive() calling startService, package: ${context.packageName}, class: $dest");
            // setClass turns the received broadcast into an explicit service intent while keeping
            // its action and extras.
            intent!!.setClass(context, ModuleClassFinder.getInstance().serviceClass)
            intent.putExtra("EXTRA_INTENT_SOURCE", "$TAG#1 source=$this");
            AndroidUtils.startServiceCompat(context, intent, TAG);
        }
    }

    companion object {
        private const val TAG = "BrandableCallActionReceiver"
    }
}
