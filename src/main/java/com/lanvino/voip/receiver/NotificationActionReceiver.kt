package com.lanvino.voip.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log

/**
 * Receives the broadcast actions of notifications and hands them to the VoIP service, which
 * carries them out.
 */
class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.d("NotificationActionReceiver - action: ${intent.action}")
        val serviceIntent = Intent(intent).setClass(context, ModuleClassFinder.instance.serviceClass)
        serviceIntent.putExtra("EXTRA_INTENT_SOURCE", "NotificationActionReceiver")
        AndroidUtils.startServiceCompat(context, serviceIntent, "NotificationActionReceiver")
    }
}
