/*
 * Sends a text reply typed into a one-on-one conversation notification. IntentCreator packs the
 * conversation and notification ids into a broadcast intent. process() reads them back together
 * with the RemoteInput text and finds the matching account. It then sends at once, unless the app
 * is in the background and that account is push-registered. In that case it forces the account to
 * the foreground, and the account observer sends once the channel is usable. While such a send is
 * pending, xmppAccount is non-null and later intents wait in queuedReplies; send() clears that
 * marker and detaches the observer before it checks the text and posts it on the IM executor.
 */
package com.lanvino.common.messagingandpresence

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.SendMessageResultOneOnOne
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.BackgroundOrForegroundState
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.notification.NotificationActionDispatcher
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import java.util.concurrent.Executor
import org.threeten.bp.Duration

class UseCaseReplyToOneOnOneConversationFromNotification(
    private val toaster: () -> Toaster,
    private val getString: (Int) -> String,
    private val context: Context,
    private val imExecutor: Executor,
    private val imData: ImData,
    private val notificationManagerCompat: NotificationManagerCompat,
    private val recreateOneOnOneNotifications: () -> Unit,
    private val chatApi: ChatApi,
    accounts: IAccounts,
) {
    /**
     * Reply state is kept in fields so the account observer can send later. A process() call
     * that arrives before that send is queued until it happens.
     */
    private var messageText: CharSequence? = null

    /**
     * -1 means unset; getIntExtra returns this default when the extra is missing, which process()
     * rejects.
     */
    private var notificationId = -1

    private var conversationId = -1L

    /**
     * Reply intents that arrived while a deferred send was pending; the observer takes one after
     * each send and feeds it back into process().
     */
    private val queuedReplies = ArrayDeque<Intent>()

    val mAccount: IAccounts = accounts

    /**
     * Account found for the current reply. It stays non-null while a send is deferred, which makes
     * process() queue new intents; send() sets it back to null.
     */
    var xmppAccount: Account? = null

    class IntentCreator(private val notificationActionDispatcherIntent: NotificationActionDispatcher.IntentCreator) {

        /**
         * The ids put here are read back in process() under the same Extras keys.
         */
        fun createBroadcastIntent(chatRoomId: ConversationId.OneOnOneId, notificationId: Int): Intent {
            return notificationActionDispatcherIntent.createIntentForBroadcastReceiver(
                NotificationActionDispatcher.Action.ReplyToOneOnOneConversation,
                Bundle().apply {
                    putLong(Extras.CONVERSATION_ID, chatRoomId.id)
                    putInt(Extras.NOTIFICATION_ID, notificationId)
                }
            )
        }

        internal object Extras {
            const val CONVERSATION_ID = "CONVERSATION_ID"

            const val NOTIFICATION_ID = "NOTIFICATION_ID"
        }

        companion object {
            const val REMOTE_INPUT_KEY = "REMOTE_INPUT_KEY"
        }
    }

    /**
     * Attached only on the deferred path of process(), and detached by send(), so callbacks matter
     * only while a reply is pending.
     */
    private val mAccountsStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            Log.v("onStateChanged: $account. $state")
        }

        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {
            Log.d("onChannelStateChanged: acc type: ${account.type}")
            when (account.type) {
                // For Xmpp we have to first force foreground on Sdk level, then wait until Xmpp got connected
                EAccountType.Xmpp -> {
                    // Called for every channel change of every account, so it checks both that
                    // this is the account awaiting the reply and that it can now do XMPP work;
                    // otherwise it keeps waiting.
                    if (account == xmppAccount && xmppAccount?.canPerformXmppOperations() == true) {
                        send(ConversationId.OneOnOneId(conversationId), notificationId, messageText.toString())
                        notificationManagerCompat.cancel(notificationId)
                        // send() has already cleared xmppAccount, so this intent is processed
                        // instead of being queued again.
                        queuedReplies.removeFirstOrNull()?.let { process(it) }
                    }
                }
                // For Sip we send message only when it is already registered.
                EAccountType.Sip -> {
                    // Same account check, but here the trigger is the SIP channel reaching
                    // Registered; this branch does not cancel the notification itself.
                    if (account == xmppAccount && state == ESipRegistrationState.Registered) {
                        send(ConversationId.OneOnOneId(conversationId), notificationId, messageText.toString())
                        queuedReplies.removeFirstOrNull()?.let { process(it) }
                    }
                }
                else -> Unit
            }
        }
    }

    fun process(intent: Intent) {
        // Only one reply is handled at a time: a pending deferred send leaves xmppAccount set, so
        // this intent waits.
        if (xmppAccount != null) return queuedReplies.addLast(intent)
        messageText = RemoteInput.getResultsFromIntent(intent)
            ?.getCharSequence(IntentCreator.REMOTE_INPUT_KEY)
        // Missing RemoteInput results and empty text both stop here, before any state is stored;
        // whitespace-only text passes and is rejected later in send().
        if (messageText.isNullOrEmpty()) return Log.w("No message text.")

        conversationId = intent.getLongExtra(IntentCreator.Extras.CONVERSATION_ID, -1)
        if (conversationId == -1L) return Log.e("No conversation id.")

        notificationId = intent.getIntExtra(IntentCreator.Extras.NOTIFICATION_ID, -1)
        if (notificationId == -1) return Log.e("No notification id.")

        val isBackground = BriaGraph.backgroundOrForegroundObservable.currentState == BackgroundOrForegroundState.Background
        val privateChatAccountSid = imData.getConversationById(conversationId)?.accountId

        // Example: identifier "a|b|c:d" gives "b|c:d" after the first "|", then "b@c:d", then
        // "b@c", which is compared with the conversation's accountId.
        xmppAccount = BriaGraph.getAccounts().getAccounts().find {
            val identifier = it.identifier
            val idFragment = identifier.substringAfter("|")
            // For stand-alone SDK identifier has this | character instead of @
            val accountSidFromAccounts = idFragment.replace("|", "@").substringBefore(":")
            accountSidFromAccounts == privateChatAccountSid
        }

        // With no matching account this is false, so the reply is sent directly.
        val isPushRegistered = xmppAccount?.isPushRegistered() ?: false

        // Only a backgrounded app with a push-registered account defers; the observer then sends
        // once the account reports a usable channel.
        if (isBackground && isPushRegistered) {
            mAccount.attachStateObserver(mAccountsStateObserver)
            xmppAccount?.forceForeground()
        } else {
            send(ConversationId.OneOnOneId(conversationId), notificationId, messageText.toString())
        }
    }

    private fun send(conversationId: ConversationId.OneOnOneId, notificationId: Int, messageText: String) {
        // Runs first on every path, so even a rejected message clears the pending marker and stops
        // observer callbacks.
        mAccount.detachStateObserver(mAccountsStateObserver)
        xmppAccount = null
        when {
            messageText.trim().isEmpty() -> {
                toaster().toastLongWhenInBackgroundOrForeground(getString(R.string.tCannotSendEmptyMessage))
                notificationManagerCompat.cancel(notificationId)
                return
            }
            // Length is counted in UTF-16 chars: 1000 passes, 1001 is rejected.
            messageText.length > 1000 -> {
                toaster().toastLongWhenInBackgroundOrForeground(getString(R.string.tMaximumLengthOfMessageReached))
                Log.d("Canceling notification $notificationId, maximum length of message reached.")
                notificationManagerCompat.cancel(notificationId)
                return
            }
        }

        // Schedules an empty task with a one-second delay before the message is sent on the IM executor.
        ThreadExecutors.scheduleWorkWithDelay(Duration.ofSeconds(1)) {}
        imExecutor.execute {
            // Runs on imExecutor, off the caller's thread, with text that passed both checks.
            when (val result = chatApi.sendMessage(conversationId.id, messageText)) {
                SendMessageResultOneOnOne.Ok -> {
                    imData.markMessagesRead(conversationId.id)
                    // Marking the conversation read before rebuilding the notifications lets the
                    // rebuilt ones reflect the reply.
                    recreateOneOnOneNotifications()
                }
                is SendMessageResultOneOnOne.Error -> {
                    // The error carries a string resource id, which is resolved here for the log
                    // and the toast.
                    val toastMsg = getString(result.messageId)
                    Log.e("Unable to send message: $toastMsg")
                    toaster().toastLongWhenInBackgroundOrForeground(toastMsg)
                }
            }
        }
    }
}
