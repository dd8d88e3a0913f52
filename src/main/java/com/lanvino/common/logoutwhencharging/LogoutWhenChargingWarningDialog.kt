/*
 * Shows a warning dialog while the device is plugged in, but only when the feature and the user's
 * logout-when-charging setting are both on. onStart collects a flow of charging states, built from
 * power broadcasts, on the main dispatcher: true shows the dialog and false dismisses it. The one
 * dialog field is shared by show and dismiss. When the collecting coroutine ends, for example
 * because the caller's scope is cancelled, the finally block dismisses the dialog.
 */
package com.lanvino.common.logoutwhencharging

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * With "log out when charging" on, warns while the device is plugged in that the user is going to
 * be logged out (after the configured minutes); the warning goes away when it is unplugged or the
 * screen stops (the scope given to onStart ends).
 */
class LogoutWhenChargingWarningDialog(
    private val activity: Activity,
    private val settings: ISettingsReader<ESetting>,
) {
    private var dialog: AlertDialog? = null

    val isShowing: Boolean get() = dialog?.isShowing == true

    fun onStart(scope: CoroutineScope) {
        // Both settings are read once here, so a later change takes effect only on the next
        // onStart.
        if (!settings.getBool(ESetting.FeatureLogoutWhenCharging) || !settings.getBool(ESetting.LogoutWhenCharging)) {
            return
        }
        scope.launch(Dispatchers.Main) {
            try {
                // distinctUntilChanged drops repeats, because battery-changed broadcasts keep
                // arriving while the plugged state stays the same.
                chargingStates(activity).distinctUntilChanged().collect { charging ->
                    if (charging) show() else dismiss()
                }
            } finally {
                dismiss()
            }
        }
    }

    private fun show() {
        // The isShowing check stops repeated true values from stacking dialogs. A finishing or
        // destroyed activity is not given a new dialog.
        if (isShowing || activity.isFinishing || activity.isDestroyed) return
        val minutes = settings.getInt(ESetting.LogoutWhenChargingTimeInterval)
        Log.i("LogoutWhenChargingWarningDialog - charging, logout in $minutes min")
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.tLogoutWhenChargingTitle)
            .setMessage(activity.getString(R.string.tLogoutWhenChargingMessage, minutes))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        /** Whether the device is plugged in now, then on every change. */
        fun chargingStates(context: Context): Flow<Boolean> = callbackFlow {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    when (intent.action) {
                        Intent.ACTION_POWER_CONNECTED -> trySend(true)
                        Intent.ACTION_POWER_DISCONNECTED -> trySend(false)
                        Intent.ACTION_BATTERY_CHANGED -> trySend(isPlugged(intent))
                    }
                }
            }
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_POWER_CONNECTED)
                addAction(Intent.ACTION_POWER_DISCONNECTED)
                addAction(Intent.ACTION_BATTERY_CHANGED)
            }
            val sticky = context.registerReceiver(receiver, filter)
            // registerReceiver returns the last sticky battery-changed intent, so the current
            // state is sent at once instead of waiting for a change. A null result counts as
            // unplugged.
            trySend(sticky != null && isPlugged(sticky))
            awaitClose { context.unregisterReceiver(receiver) }
        }

        private fun isPlugged(batteryStatus: Intent): Boolean =
            batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
    }
}
