/*
 * Two XMPP test accounts exchange a chat message, and the test carries out the reply action of the
 * resulting notification by hand. A message is sent over the hana–ivo participant set, and the
 * test waits until ivo's side has the conversation and its notification. It then fills the reply
 * action's intent with remote input and hands it to NotificationActionReceiver. Finally it runs
 * the service start that the receiver requested. waitFor polls because delivery and posting are
 * asynchronous, and the accounts are destroyed after each test.
 */
package com.lanvino.common.notification

import android.app.NotificationManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.phone.routeNotificationActionsTo
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.receiver.NotificationActionReceiver
import com.lanvino.voip.service.BriaVoipService
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An incoming chat message raises the unread-message notification; typing an answer into its reply
 * action (through the notification-action receiver and the app's service) sends it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class MessageNotificationTest {

    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    @Test
    fun theReplyActionOfAMessageNotificationAnswersTheSender() {
        routeNotificationActionsTo(BriaVoipService::class.java)
        // Setting CALL_RIG_LOG in the environment copies Robolectric's log to standard output.
        if (System.getenv("CALL_RIG_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        // Newer Android versions require this permission before an app may post notifications.
        shadowOf(ImTestAccounts.app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        BriaGraph.notificationsHandler
        BriaGraph.chatApi
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")
        val imData = BriaGraph.imData

        BriaGraph.chatApi.sendMessage(ParticipantsSet(setOf(Participant("XMPP|hana@127.0.0.1|ivo@127.0.0.1"))), "are you coming?", ImConversationData.Kind.Xmpp)
        val notifications = shadowOf(ImTestAccounts.app.getSystemService(NotificationManager::class.java))
        var notificationId = 0
        assertTrue("ivo's new message is notified", waitFor {
            val conversation = imData.getConversationByParticipants("XMPP|ivo@127.0.0.1|hana@127.0.0.1")
            // The id depends on the conversation's database id, so it can only be computed once
            // the conversation appears; until then it stays 0 and the check fails.
            notificationId = conversation?.let { NotificationHelper.generateNotificationId(it.id!!) } ?: 0
            conversation != null && notifications.getNotification(notificationId) != null
        })

        // Action 0 is taken to be the reply action, so the test relies on the order of the
        // actions.
        val reply = NotificationCompat.getAction(notifications.getNotification(notificationId), 0)!!
        // The pending intent's saved Intent is reused so the remote input goes into the same
        // intent the notification would send.
        val intent = shadowOf(reply.actionIntent).savedIntent
        // addResultsToIntent only copies values whose key matches a RemoteInput's result key, so
        // this key must be the reply action's.
        RemoteInput.addResultsToIntent(reply.remoteInputs!!, intent, Bundle().apply { putCharSequence("REMOTE_INPUT_KEY", "on my way") })
        NotificationActionReceiver().onReceive(ImTestAccounts.app, intent)
        // The receiver starts the service rather than sending the reply itself; Robolectric does
        // not run started services, so the recorded intent is delivered to a service built here.
        val serviceIntent = shadowOf(ImTestAccounts.app).nextStartedService
        Robolectric.buildService(BriaVoipService::class.java, serviceIntent).create().startCommand(0, 1)

        // The reply must end up as the last message of hana's conversation.
        assertTrue("hana gets the answer", waitFor {
            imData.getConversationByParticipants("XMPP|hana@127.0.0.1|ivo@127.0.0.1")
                ?.let { imData.getLastMessageForConversation(it.id)?.message } == "on my way"
        })
    }
}
