/*
 * Schedules a call reminder, then fires the alarm Robolectric recorded by sending its pending
 * intent directly instead of letting time pass. Notification actions are routed to
 * ControllersService first. The reminder notifier is touched so it exists before the alarm's
 * intent arrives. Idling the main looper lets the posted work run, and the test then requires
 * exactly one notification.
 */
package com.lanvino.common.notification

import android.app.AlarmManager
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaApplication
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.routeNotificationActionsTo
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.ControllersService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A call reminder the user set goes off as a notification when its alarm rings. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallReminderNotificationTest {

    @Test
    fun theReminderIsNotifiedWhenItsAlarmRings() {
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()
        routeNotificationActionsTo(ControllersService::class.java)
        BriaGraph.notificationCallReminder
        BriaGraph.callReminders.scheduleCallReminder("Bob", "Call Bob back")

        shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!.operation!!.send()
        ShadowLooper.idleMainLooper()

        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's body text must be the message passed to scheduleCallReminder.
        assertEquals("Call Bob back", shown.extras.getString("android.text"))
    }
}
