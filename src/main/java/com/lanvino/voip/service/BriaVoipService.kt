package com.lanvino.voip.service

import android.content.Intent
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.notification.NotificationStatus
import com.lanvino.common.util.BriaVoipServiceSemaphore
import com.lanvino.common.util.ControllersService
import com.lanvino.common.util.Log

/**
 * The app's foreground service: it keeps the controllers running while no activity is shown, and
 * carries out the actions of the notifications (answer, decline, hang up, mark read, snooze,
 * dismiss the missed calls) and the call requests of other apps ("<package>.action.CALL").
 */
class BriaVoipService : ControllersService() {

    private val bluetoothReceiver = BluetoothBroadcastReceiver()

    override fun onCreate() {
        super.onCreate()
        // In the foreground at once, as a started foreground service must be; the status
        // notification replaces this one when the accounts are set up.
        NotificationStatus.createTemporaryStatus(this)
        bluetoothReceiver.init(this)
        BriaVoipServiceSemaphore.serviceExists.onNext(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            Log.d("BriaVoipService - action: ${intent.action}, source: ${intent.getStringExtra("EXTRA_INTENT_SOURCE")}")
            handle(intent)
        }
        return START_STICKY
    }

    private fun handle(intent: Intent) {
        when (intent.action) {
            null -> Unit
            "$packageName.action.CALL" -> call(intent)
            else -> BriaGraph.notificationsHandler.handleAction(intent)
        }
    }

    /** Calls the number of the intent (tel: or sip: data) from the given or the primary account. */
    private fun call(intent: Intent) {
        val number = intent.data?.schemeSpecificPart?.substringBefore('?')
        if (number.isNullOrBlank()) {
            Log.w("BriaVoipService - call request without a number")
            return
        }
        val accounts = BriaGraph.accounts
        val account = intent.getStringExtra("EXTRA_CALL_ACCOUNT_IDENTIFIER")?.let { accounts.getAccount(it) } ?: accounts.primaryAccount
        BriaGraph.phoneCtrl.call(number, account, null, "BriaVoipService call action")
    }

    override fun onDestroy() {
        try {
            unregisterReceiver(bluetoothReceiver)
        } catch (e: IllegalArgumentException) {
            Log.d("BriaVoipService - bluetooth receiver was not registered")
        }
        BriaVoipServiceSemaphore.serviceExists.onNext(false)
        super.onDestroy()
    }
}
