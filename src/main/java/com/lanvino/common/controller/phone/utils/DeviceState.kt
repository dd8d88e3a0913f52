package com.lanvino.common.controller.phone.utils

import android.app.NotificationManager
import android.content.Context

/**
 * State of the device the call handling takes into account.
 */
object DeviceState {

    /**
     * True when the system Do Not Disturb mode lets no calls through.
     */
    fun isDNDEnabled(context: Context): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return false
        return when (notificationManager.currentInterruptionFilter) {
            NotificationManager.INTERRUPTION_FILTER_NONE,
            NotificationManager.INTERRUPTION_FILTER_ALARMS -> true
            else -> false
        }
    }
}
