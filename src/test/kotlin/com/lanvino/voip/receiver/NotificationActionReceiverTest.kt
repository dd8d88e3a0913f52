/*
 * Routes notification actions to a minimal service declared here, hands the receiver a
 * decline-call intent, and reads the service start it made from the application's shadow. The
 * assertions require the receiver to pass on the action and the extras unchanged and to add its
 * own name as the source.
 */
package com.lanvino.voip.receiver

import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.routeNotificationActionsTo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * onBind returns null, so the service cannot be bound; the test needs only its class as the start
 * target.
 */
class StandInService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

/** A notification's action goes to the app's service, which carries it out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class NotificationActionReceiverTest {

    @Test
    fun aNotificationActionIsHandedToTheServiceAsItCame() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Must run before onReceive so that the receiver targets this class.
        routeNotificationActionsTo(StandInService::class.java)

        val action = Intent("com.lanvino.voip.ACTION_DECLINE_CALL").putExtra("CALL_ID", 7)
        NotificationActionReceiver().onReceive(app, action)

        // Null if the receiver started nothing, which makes the next line fail.
        val started = shadowOf(app).nextStartedService
        assertEquals(StandInService::class.java.name, started.component!!.className)
        assertEquals("com.lanvino.voip.ACTION_DECLINE_CALL", started.action)
        assertEquals(7, started.getIntExtra("CALL_ID", 0))
        assertEquals("NotificationActionReceiver", started.getStringExtra("EXTRA_INTENT_SOURCE"))
    }
}
