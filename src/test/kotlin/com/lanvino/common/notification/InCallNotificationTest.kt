package com.lanvino.common.notification

import android.app.NotificationManager
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.observers.ECallStates
import com.lanvino.voip.service.BriaVoipService
import com.rendator.sdk.pb.Conversation
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A call in progress has its ongoing notification, whose hang-up action ends the call. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class InCallNotificationTest {

    private val rig = CallRig()

    @Before
    fun start() = rig.start(notificationService = BriaVoipService::class.java)

    @After
    fun stop() = rig.stop()

    @Test
    fun theHangUpActionOfTheOngoingCallNotificationEndsTheCall() {
        BriaGraph.notificationsHandler
        val alice = rig.register("alice")
        rig.far.register("bob")
        rig.phone.call("bob@127.0.0.1", alice, "", "test")
        rig.await("bob's phone rings") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.far.lastCall("bob")!!.accept()
        rig.await("connected") { rig.callOf(alice)?.callState == ECallStates.STATE_CONFIRMED }

        val notifications = shadowOf(rig.app.getSystemService(NotificationManager::class.java))
        val id = NotificationHelper.generateActiveCallNotificationId(rig.callOf(alice)!!.callId)
        rig.await("the call in progress is notified") { notifications.getNotification(id) != null }
        val hangUp = notifications.getNotification(id).actions.single().actionIntent

        Robolectric.buildService(BriaVoipService::class.java, shadowOf(hangUp).savedIntent).create().startCommand(0, 1)

        rig.await("the call ends on both sides") { rig.phone.callCount == 0 && rig.far.state("bob") == Conversation.ConversationState_Ended }
        rig.await("its notification goes") { notifications.getNotification(id) == null }
    }
}
