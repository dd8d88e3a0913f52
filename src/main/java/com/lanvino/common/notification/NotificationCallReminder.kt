package com.lanvino.common.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.R
import com.lanvino.common.controller.calllog.CallReminders
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.util.Log
import kotlin.math.abs

class NotificationCallReminder(
    val mAppContext: Context,
    private val notificationManager: NotificationManagerCompat,
    private val callReminders: CallReminders,
    private val branding: Branding
) {
    /**
     * Kept in a field so this instance holds the observer for its whole lifetime. destroy detaches
     * it.
     */
    private val mCallLogAdapterObserver = object : CallReminders.IObserver {
        override fun onCallReminder(name: String?, date: String?, content: String?) {
            updateCallReminderNotification(name ?: "", date ?: "", content ?: "")
        }
    }

    init {
        callReminders.observable.attachWeakObserver(mCallLogAdapterObserver)
        val title = mAppContext.getString(R.string.tNotificationChannelRemindersTitle)
        val importance = NotificationManager.IMPORTANCE_HIGH
        // High importance with vibration, unlike the silent, low-importance call history channel.
        val channel = NotificationChannel("reminders_channel_id", title, importance)
        channel.enableVibration(true)
        channel.enableLights(true)
        notificationManager.createNotificationChannel(channel)
    }

    fun destroy() {
        callReminders.observable.detachObserver(mCallLogAdapterObserver)
    }

    fun updateCallReminderNotification(name: String, date: String, content: String) {
        // Overflow of the combined hash is allowed. The result is normally 0..1022, e.g. "a" (97) and
        // "b" (98) give (31 * 97 + 98) % 1023 = 36. If the combined value is Int.MIN_VALUE, abs returns it
        // unchanged and the id is -2. The same name and date always map to the same id, so a
        // repeat replaces the earlier reminder. Different pairs can also share an id.
        val id = abs(31 * name.hashCode() + date.hashCode()) % 1023
        Log.d("Call reminder notification update requested. Name = $name, date = $date, content = $content, id = $id")
        val applicationName = mAppContext.getString(R.string.tCallReminder)
        val type = ENotificationType.CallReminder

        // Create the notification builder.
        val builder = NotificationCompat.Builder(mAppContext, "reminders_channel_id")

        builder.apply {
            setShowWhen(false)
            setAutoCancel(true) // automatically cancel notification on click
            setContentTitle(applicationName)
            setContentText(content)
            setSmallIcon(R.drawable.ic_snooze)
            val inCallIntent = Intent(mAppContext, ModuleClassFinder.getInstance().mainActivityClass)
            // The name and date extras identify which reminder the activity should act on.
            inCallIntent.action = "com.lanvino.voip.action.DECLINE_REMINDER"
            inCallIntent.putExtra("KEY_CALL_REMINDER_NAME", name)
            inCallIntent.putExtra("KEY_CALL_REMINDER_DATE", date)
            // NEW_TASK allows starting from a non-activity context. REORDER_TO_FRONT and CLEAR_TOP
            // reuse an existing activity instance instead of adding another.
            inCallIntent.flags = (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            setColor(branding.colorBrandTint.value)
            setColorized(true)

            // attaching intent on notification
            setContentIntent(PendingIntent.getActivity(mAppContext, id, inCallIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            setCategory(NotificationCompat.CATEGORY_REMINDER)
        }

        // Build the new notification.
        val note = builder.build()

        // Post the notification on screen.
        NotificationHelper.postNotification(id, note, notificationManager)

        // Add the generated notification to the active notifications list.
        NotificationHelper.addToActiveMap(type, id)
    }
}
