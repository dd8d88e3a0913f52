package com.lanvino.common.notification

import android.app.NotificationManager
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.lanvino.voip.service.BriaVoipService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A call the caller gives up before it is answered is notified as missed; dismissing the
 * notification marks the missed calls read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class MissedCallNotificationTest {

    private val rig = CallRig()

    @Before
    fun start() = rig.start(notificationService = BriaVoipService::class.java)

    @After
    fun stop() = rig.stop()

    @Test
    fun aCallGivenUpIsNotifiedAsMissedUntilDismissed() {
        BriaGraph.notificationsHandler
        val alice = rig.register("alice")
        rig.far.register("bob")
        val call = rig.far.call("bob", "alice@127.0.0.1")
        rig.await("alice's phone rings") { rig.callOf(alice)?.callState == ECallStates.STATE_INCOMING }
        call.end()
        rig.await("the call is over") { rig.phone.callCount == 0 }

        val notifications = shadowOf(rig.app.getSystemService(NotificationManager::class.java))
        val id = NotificationParams.ENotificationType.MissedCall.ordinal
        rig.await("the missed call is notified") { notifications.getNotification(id) != null }
        val missed = notifications.getNotification(id)
        assertEquals(rig.app.getString(com.lanvino.common.R.string.tSingleMissedCall), missed.extras.getString("android.title"))

        Robolectric.buildService(BriaVoipService::class.java, shadowOf(missed.deleteIntent).savedIntent).create().startCommand(0, 1)

        rig.await("read, so no longer notified") { notifications.getNotification(id) == null }
        assertEquals(0, BriaGraph.callLogRepo.countOfUnreadMissedCalls.blockingFirst())
    }
}
