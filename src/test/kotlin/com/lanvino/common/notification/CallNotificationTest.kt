/*
 * Tests call notifications on a CallRig whose notification target is the app's VoIP service.
 * Posted notifications are read through rig.notifications, and their pending intents are fired
 * with rig.carryOut. Every check on asynchronous state goes through rig.await: the far side's
 * conversation state, the phone's call count, or whether a notification is present. Incoming and
 * active call notification ids come from NotificationHelper, while the missed-call id is an enum
 * ordinal.
 */
package com.lanvino.common.notification

import android.app.Notification
import android.app.PendingIntent
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.notifications.NotificationParams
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The call notifications on the SDK stand-in, their actions carried out by the app's service: an incoming
 * call's answer action answers it; a call in progress has its ongoing notification, whose hang-up action
 * ends the call; a call the caller gives up before it is answered is notified as missed, and dismissing
 * that notification marks the missed calls read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallNotificationTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own rig and no call state
     * carries over.
     */
    private val rig = CallRig()

    @Before
    fun start() {
        rig.start(notificationService = BriaVoipService::class.java)
        // Touched only so the handler exists before any call starts and can see the call's events.
        BriaGraph.notificationsHandler
    }

    @After
    fun stop() = rig.stop()

    @Test
    fun theAnswerActionOfTheRingingNotificationAnswersTheCall() {
        val call = rig.ringingCallFromBob()
        // The id is derived from the call's id, so it is known before the notification is posted.
        val id = NotificationHelper.generateIncomingCallNotificationId(call.callId)

        rig.await("the call is notified") { rig.notifications.getNotification(id) != null }
        val notification = rig.notifications.getNotification(id)
        assertEquals(Notification.CATEGORY_CALL, notification.category)
        // A call-style notification keeps its answer action in extras under EXTRA_ANSWER_INTENT
        // rather than among its plain actions.
        val answer = notification.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT, PendingIntent::class.java)
        assertNotNull(answer)

        rig.carryOut(answer!!)

        rig.await("answered") { rig.far.state("bob") == Conversation.ConversationState_Connected }
        rig.await("the ringing notification is gone") { rig.notifications.getNotification(id) == null }
        assertEquals(ECallStates.STATE_CONFIRMED, call.callState)
    }

    @Test
    fun theHangUpActionOfTheOngoingCallNotificationEndsTheCall() {
        val call = rig.connectedCallToBob()

        val id = NotificationHelper.generateActiveCallNotificationId(call.callId)
        rig.await("the call in progress is notified") { rig.notifications.getNotification(id) != null }
        // single() fails the test unless the ongoing notification has exactly one action, which is
        // taken as the hang-up.
        rig.carryOut(rig.notifications.getNotification(id).actions.single().actionIntent)

        rig.await("the call ends on both sides") { rig.phone.callCount == 0 && rig.far.state("bob") == Conversation.ConversationState_Ended }
        rig.await("its notification goes") { rig.notifications.getNotification(id) == null }
    }

    @Test
    fun aCallGivenUpIsNotifiedAsMissedUntilDismissed() {
        rig.ringingCallFromBob()
        // bob's side ends its still-ringing call, so the call ends without being answered.
        rig.far.lastCall("bob")!!.end()
        rig.await("the call is over") { rig.phone.callCount == 0 }

        // The missed-call notification uses one fixed id, the type's ordinal, rather than an id
        // per call.
        val id = NotificationParams.ENotificationType.MissedCall.ordinal
        rig.await("the missed call is notified") { rig.notifications.getNotification(id) != null }
        val missed = rig.notifications.getNotification(id)
        assertEquals(rig.app.getString(com.lanvino.common.R.string.tSingleMissedCall), missed.extras.getString("android.title"))

        // Firing the delete intent does what dismissing the notification would do.
        rig.carryOut(missed.deleteIntent)

        rig.await("read, so no longer notified") { rig.notifications.getNotification(id) == null }
        // blockingFirst reads the current count from the repository's observable, which must have
        // dropped to zero once the calls are marked read.
        assertEquals(0, BriaGraph.callLogRepo.countOfUnreadMissedCalls.blockingFirst())
    }
}
