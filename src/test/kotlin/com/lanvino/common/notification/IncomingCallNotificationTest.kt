package com.lanvino.common.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.lanvino.voip.service.BriaVoipService
import com.rendator.sdk.pb.Conversation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An incoming call on the SDK stand-in raises the incoming-call notification; its answer action,
 * carried out by the app's service, answers the call.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class IncomingCallNotificationTest {

    private val rig = CallRig()

    @Before
    fun start() = rig.start(notificationService = BriaVoipService::class.java)

    @After
    fun stop() = rig.stop()

    @Test
    fun theAnswerActionOfTheRingingNotificationAnswersTheCall() {
        BriaGraph.notificationsHandler
        val alice = rig.register("alice")
        rig.far.register("bob")
        rig.far.call("bob", "alice@127.0.0.1")
        rig.await("alice's phone rings") { rig.callOf(alice)?.callState == ECallStates.STATE_INCOMING }
        val callId = rig.callOf(alice)!!.callId
        val id = NotificationHelper.generateIncomingCallNotificationId(callId)
        val notifications = shadowOf(rig.app.getSystemService(NotificationManager::class.java))

        rig.await("the call is notified") { notifications.getNotification(id) != null }
        val notification = notifications.getNotification(id)
        assertEquals(Notification.CATEGORY_CALL, notification.category)
        val answer = notification.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent::class.java)
        assertNotNull(answer)

        Robolectric.buildService(BriaVoipService::class.java, shadowOf(answer!!).savedIntent).create().startCommand(0, 1)

        rig.await("answered") { rig.far.state("bob") == Conversation.ConversationState_Connected }
        rig.await("the ringing notification is gone") { notifications.getNotification(id) == null }
        assertEquals(ECallStates.STATE_CONFIRMED, rig.callOf(alice)!!.callState)
    }
}
