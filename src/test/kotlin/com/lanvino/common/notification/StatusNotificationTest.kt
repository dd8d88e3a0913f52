/*
 * Registers alice on a CallRig whose notification service is ControllersService, builds that
 * service by hand, and watches its foreground notification. The status notifier is touched so it
 * exists before registration. Each check polls the shadow service because the status changes
 * asynchronously. One test compares the notification text with the signed-in string; the other
 * turns the status setting off and waits for the foreground state to stop.
 */
package com.lanvino.common.notification

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.R
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.ControllersService
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's service shows in its ongoing notification whether the accounts are signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class StatusNotificationTest {

    private val rig = CallRig()

    @Before
    fun start() = rig.start(notificationService = ControllersService::class.java)

    @After
    fun stop() = rig.stop()

    @Test
    fun theServiceNotificationTellsTheAccountIsSignedIn() {
        val service = Robolectric.buildService(ControllersService::class.java).create().get()
        BriaGraph.notificationStatus
        rig.register("alice")

        val signedIn = rig.app.getString(R.string.tSingleLoggedIn)
        rig.await("the status tells the account is signed in") {
            // The notification's body text is kept in extras under android.text.
            shadowOf(service).lastForegroundNotification?.extras?.getString("android.text") == signedIn
        }
    }

    @Test
    fun turningTheStatusNotificationOffTakesItAway() {
        val service = Robolectric.buildService(ControllersService::class.java).create().get()
        BriaGraph.notificationStatus
        rig.register("alice")
        rig.await("the status is shown") { shadowOf(service).lastForegroundNotification != null }

        BriaGraph.settings.set(ESetting.NotificationsStatusEnabled, false)

        rig.await("the status notification is taken away") { shadowOf(service).isForegroundStopped }
    }
}
