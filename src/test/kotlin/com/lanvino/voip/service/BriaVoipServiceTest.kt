/*
 * Creates the service through Robolectric's controller, checks that it is in the foreground with a
 * notification and that the shared semaphore reports it exists, sends two start commands, then
 * destroys it. Notification actions are routed to this service before each test.
 */
package com.lanvino.voip.service

import android.content.Intent
import android.net.Uri
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.routeNotificationActionsTo
import com.lanvino.common.util.BriaVoipServiceSemaphore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's foreground service: in the foreground from its creation, and it takes requests. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class BriaVoipServiceTest {

    @Before
    fun classes() = routeNotificationActionsTo(BriaVoipService::class.java)

    @Test
    fun runsInTheForegroundWhileItExists() {
        val controller = Robolectric.buildService(BriaVoipService::class.java).create()
        val service = controller.get()
        // isForegroundStopped being false, together with a recorded notification, shows that the
        // service went into the foreground during create.
        assertTrue(shadowOf(service).isForegroundStopped.not())
        assertNotNull("a status notification keeps it in the foreground", shadowOf(service).lastForegroundNotification)
        assertEquals(true, BriaVoipServiceSemaphore.serviceExists.value)

        // a call request without a number is only logged; a request with no action is ignored
        controller.withIntent(Intent("${service.packageName}.action.CALL", Uri.parse("tel:"))).startCommand(0, 1)
        controller.withIntent(Intent()).startCommand(0, 2)

        controller.destroy()
        // destroy must set the semaphore back to false; !! fails if the value is null instead.
        assertFalse(BriaVoipServiceSemaphore.serviceExists.value!!)
    }
}
