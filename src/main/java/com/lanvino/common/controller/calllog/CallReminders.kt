package com.lanvino.common.controller.calllog

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.lanvino.common.R
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.Preconditions
import com.lanvino.common.util.SyncObservableDelegate

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale

import org.threeten.bp.Duration

/**
 * Schedules reminders as alarms and hands them to observers through the receiver registered in
 * init; shutdown() cancels pending alarms and unregisters it.
 */
class CallReminders(
    private val mApplication: Application,
    private val settings: ISettingsReader<ESetting>,
    private val systemServices: SystemServices
) {
    private val mObservers = SyncObservableDelegate<CallReminders.IObserver>()
    private val mCallReminderAlarmIds: MutableSet<Int> = HashSet()

    /**
     * The setting is in seconds, e.g. 300 gives 5 minutes; it is read on each access, so a change
     * applies to the next reminder.
     */
    private val callReminderDelay: Duration
        get() = Duration.ofSeconds(settings.getInt(ESetting.CallReminderDelay).toLong())

    fun scheduleCallReminder(displayName: String, textContent: String) {
        val calendar = Calendar.getInstance()
        val tz = calendar.timeZone
        val dateFormat: DateFormat = DateFormat.getDateTimeInstance()
        dateFormat.timeZone = tz
        val currentDate = dateFormat.format(Date())
        Log.d("scheduleCallReminder- Scheduling... Name = $displayName, Date = $currentDate, Content = $textContent, Delay = $callReminderDelay")
        // Codes fall in 0..1022 and repeat every 1023 ms; reminders with equal codes share one
        // PendingIntent, so the later one replaces the earlier alarm and its extras.
        val requestCode: Int = (System.currentTimeMillis() % 1023).toInt()
        val intent = Intent(ACTION_CALL_REMINDER)
        // Keeps the broadcast inside this app; the cancel intent must carry the same package to
        // match.
        intent.setPackage(mApplication.packageName)
        intent.putExtra(KEY_CALL_REMINDER_NAME, displayName)
        intent.putExtra(KEY_CALL_REMINDER_DATE, currentDate)
        intent.putExtra(KEY_CALL_REMINDER_CONTENT, textContent)
        // Lets onReceive drop this code from mCallReminderAlarmIds once the alarm fires.
        intent.putExtra(KEY_CALL_REMINDER_ID, requestCode)
        intent.putExtra(
            KEY_CALL_REMINDER_PACKAGE_NAME,
            mApplication.packageName
        )
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // code.
        val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
            mApplication,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val timeToShowCallReminder =
            System.currentTimeMillis() + callReminderDelay.toMillis()
        Log.d(
            "scheduleCallReminder: timeToShowCallReminderFormatted = " +
                    SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(timeToShowCallReminder))
        )
        // RTC does not wake the device, so a reminder due while asleep arrives at the next wake,
        // and set() may deliver late.
        systemServices.alarmManager.set(
            AlarmManager.RTC,  // Show call reminder after the configured delay
            timeToShowCallReminder,
            pendingIntent
        )
        // Recorded so clearAllCallReminders can cancel alarms still pending.
        mCallReminderAlarmIds.add(requestCode)
        Log.d("scheduleCallReminder- Scheduled call reminder alarm with ID $requestCode, request code = $requestCode")
    }

    private fun clearAllCallReminders() {
        Log.d("clearAllCallReminders- Clearing all call reminders...")
        val intent = Intent(ACTION_CALL_REMINDER)
        // Must match the scheduled intent, which carries the package
        intent.setPackage(mApplication.packageName)
        for (requestCode in mCallReminderAlarmIds) {
            // Matching ignores extras, so this bare intent finds the alarm by action, package and
            // request code.
            val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
                mApplication,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            systemServices.alarmManager.cancel(pendingIntent)
            Log.d("clearAllCallReminders- Cleared reminder with request code = $requestCode")
        }
        mCallReminderAlarmIds.clear()
    }

    /**
     * Listens for call reminder alarms set by scheduleCallReminder()
     */
    private val mCallReminderAlarmReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Preconditions.checkArgument(ACTION_CALL_REMINDER == intent.action, "Invalid call reminder action")
            Log.d("onReceive- Call reminder alarm goes off! Intent = $intent")
            if (intent.extras != null) {
                val errorText: String =
                    mApplication.getString(R.string.pr_status_unknown)
                val undefinedText: String =
                    mApplication.getString(R.string.pr_status_undetermined)
                // A missing or foreign package extra falls back to errorText, which does not
                // match, so the broadcast is ignored.
                if (intent.extras!!.getString(
                        KEY_CALL_REMINDER_PACKAGE_NAME,
                        errorText
                    ) == mApplication.packageName
                ) {
                    // getString with a default never returns null here, so the !! below holds.
                    val name = intent.extras!!.getString(KEY_CALL_REMINDER_NAME, errorText)
                    val date = intent.extras!!.getString(KEY_CALL_REMINDER_DATE, errorText)
                    val content = intent.extras!!.getString(KEY_CALL_REMINDER_CONTENT, undefinedText)
                    fireOnCallReminder(name!!, date!!, content!!)
                    val requestCode = intent.extras!!.getInt(KEY_CALL_REMINDER_ID, 0)
                    Log.d("onReceive- Sent notification request for: Name = $name, Date = $date, Content = $content, ID = $requestCode, request code = $requestCode")
                    // Dropped after firing so shutdown does not cancel an alarm already delivered.
                    mCallReminderAlarmIds.remove(requestCode)
                }
            }
        }
    }

    /**
     * Call once: a second unregisterReceiver throws IllegalArgumentException.
     */
    fun shutdown() {
        clearAllCallReminders()
        mApplication.unregisterReceiver(mCallReminderAlarmReceiver)
    }

    /**
     * Observers are notified from onReceive, on the main thread.
     */
    val observable: IObservable<CallReminders.IObserver>
        get() = mObservers

    private fun fireOnCallReminder(name: String, date: String, content: String) {
        mObservers.notifyObservers { observer ->
            observer.onCallReminder(name, date, content)
        }
    }

    /**
     * Observer of call reminders.
     */
    interface IObserver {
        /**
         * A scheduled call reminder went off.
         *
         * @param name         Display name of the contact
         * @param date         Date and time when the reminder was scheduled
         * @param content      String to display in notification
         */
        fun onCallReminder(name: String?, date: String?, content: String?)
    }

    companion object {
        const val KEY_CALL_REMINDER_NAME: String = "KEY_CALL_REMINDER_NAME"
        const val KEY_CALL_REMINDER_DATE: String = "KEY_CALL_REMINDER_DATE"
        private const val ACTION_CALL_REMINDER = "ACTION_CALL_REMINDER"
        private const val KEY_CALL_REMINDER_CONTENT = "KEY_CALL_REMINDER_CONTENT"
        private const val KEY_CALL_REMINDER_ID = "KEY_CALL_REMINDER_ID"
        private const val KEY_CALL_REMINDER_PACKAGE_NAME = "KEY_CALL_REMINDER_PACKAGE_NAME"
    }

    init {
        // From API 33 a dynamic receiver needs an export flag; alarms from this app's own
        // PendingIntents still reach a non-exported receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mApplication.registerReceiver(mCallReminderAlarmReceiver, IntentFilter(ACTION_CALL_REMINDER), Context.RECEIVER_NOT_EXPORTED)
        } else {
            mApplication.registerReceiver(mCallReminderAlarmReceiver, IntentFilter(ACTION_CALL_REMINDER))
        }
    }
}
