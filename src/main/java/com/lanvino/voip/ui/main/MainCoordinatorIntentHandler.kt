/*
 * Routes the intents that reach the main activity to screens or calls. handle queues the intent if
 * the activity is not resumed. Otherwise it may start the wizard and then switches on the action.
 * Conversation and SMS actions open the conversation screen with a bundle of ids or numbers, and
 * missed-call actions open the call log or place a call. Call, dial and view actions use numberOf
 * to place a call or open the dialer. The third-party launcher's login and logout go to
 * ThirdPartyLauncherSupport. The result is true when the intent was acted on.
 */
package com.lanvino.voip.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.lanvino.common.authentication.ThirdPartyLauncherSupport
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.activities.EActivityState
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.ScreenManager
import com.lanvino.common.util.Log
import com.lanvino.voip.ui.main.coordinator.AbstractMainCoordinatorPresenter
import com.lanvino.voip.ui.main.im.ConvPresenter
import com.lanvino.voip.ui.main.misc.EMainScreenList

/**
 * Handles the intents that reach the main activity: its start, the notifications (conversations,
 * missed calls, the missed-call actions), calls and dialling from other apps (tel:, sip:), and the
 * third-party launcher's login and logout. Intents that arrive while the activity is not resumed
 * are queued for the next resume.
 */
class MainCoordinatorIntentHandler(
    activity: AbstractActivity,
    manager: ScreenManager,
    coordinator: ICoordinator,
    private val thirdPartyLauncherSupport: () -> ThirdPartyLauncherSupport,
    private val presenter: AbstractMainCoordinatorPresenter,
) : AbstractIntentHandler(activity, manager, coordinator) {

    override fun handle(intent: Intent): Boolean {
        if (manager.activityState != EActivityState.RESUMED) {
            // For a queued intent, the wizard check and all routing below are skipped.
            manager.queuePendingIntent(intent)
            return false
        }
        // Runs for every intent handled while resumed, before any routing. The flag is true only
        // when the intent carries AVOID_WIZARD set to true.
        presenter.startWizardIfNeeded(intent.getBooleanExtra("AVOID_WIZARD", false))
        Log.d("MainCoordinatorIntentHandler - action: ${intent.action}")
        return when (intent.action) {
            // A plain launch needs no routing.
            Intent.ACTION_MAIN -> true
            "ACTION_SHOW_ONE_ON_ONE" -> showConversation(Bundle().apply {
                // A missing id extra becomes -1 in the bundle.
                putLong(ConvPresenter.KEY_CONVERSATION_ID, intent.getLongExtra("SHOW_ONE_ON_ONE_EXTRA_ID", -1))
            })
            "ACTION_SHOW_CHAT_ROOM" -> showConversation(Bundle().apply {
                putLong(ConvPresenter.KEY_CHAT_ROOM_ID, intent.getLongExtra("SHOW_CHAT_ROOM_EXTRA_ID", -1))
            })
            "ACTION_UNREAD_IM", "ACTION_UNREAD_SMS" -> {
                val conversationId = intent.getLongExtra("UNREAD_IM_SMS_EXTRA_CONVERSATION_ID", -1)
                // A negative id, including the -1 default, names no conversation, so the
                // conversation list opens instead.
                if (conversationId >= 0) {
                    showConversation(Bundle().apply { putLong(ConvPresenter.KEY_CONVERSATION_ID, conversationId) })
                } else {
                    coordinator.flow().goTo(EMainScreenList.CONVERSATION_LIST)
                    true
                }
            }
            "ACTION_SEND_SMS" -> {
                // Without a recipient number the intent counts as not handled.
                val number = intent.getStringExtra("SEND_SMS_TO") ?: return false
                showConversation(Bundle().apply {
                    // Opens an SMS conversation addressed to the single given number.
                    putInt(ConvPresenter.KEY_CONVERSATION_TYPE, ChatType.SMS.typeId)
                    putStringArrayList("SMS_NUMBERS", arrayListOf(number))
                })
            }
            "NOTIFICATION_VOIP_MISSED_CALL" -> {
                coordinator.flow().goTo(EMainScreenList.CALL_LOG_LIST)
                true
            }
            "FAST_SHORTCUT_ACTION_CALL" -> {
                // Missed calls are cleared before the number is checked, so they are cleared even
                // when no number can be read.
                if (intent.getBooleanExtra("CLEAR_MISSED_CALL_NOTIFICATION", false)) presenter.clearMissedCalls()
                val number = numberOf(intent.data) ?: return false
                // The account identifier may be absent, in which case null is passed.
                presenter.makeIntentCall(number, intent.getStringExtra("EXTRA_CALL_ACCOUNT_IDENTIFIER"))
                true
            }
            Intent.ACTION_CALL, Intent.ACTION_CALL_BUTTON -> {
                val number = numberOf(intent.data)
                // A call intent with no usable number opens an empty dialer instead of calling,
                // and still counts as handled.
                if (number == null) {
                    goToDialer(null)
                } else {
                    presenter.makeIntentCall(number, null)
                }
                true
            }
            Intent.ACTION_DIAL -> {
                goToDialer(numberOf(intent.data))
                true
            }
            Intent.ACTION_VIEW -> when {
                // Conference links are tried first. Otherwise a dialable uri opens the dialer with
                // the number filled in rather than placing a call.
                presenter.tryToJoinConference(intent.data) -> true
                numberOf(intent.data) != null -> {
                    goToDialer(numberOf(intent.data))
                    true
                }
                else -> false
            }
            "custom.intent.action.LOGIN", "custom.intent.action.LOGOUT" -> {
                // The support object is obtained from the supplier at each such intent.
                thirdPartyLauncherSupport().handleIntent(intent)
                true
            }
            else -> false
        }
    }

    private fun showConversation(bundle: Bundle): Boolean {
        coordinator.flow(bundle).goTo(EMainScreenList.CONVERSATION)
        return true
    }

    private fun goToDialer(number: String?) {
        val bundle = Bundle()
        // Without a number the bundle has no KEY_DIAL_NUMBER, and the dialer opens empty.
        number?.let { bundle.putString("KEY_DIAL_NUMBER", it) }
        coordinator.flow(bundle).goTo(EMainScreenList.DIALER)
    }

    /** The number or address of a tel:, sip:, sips: or cpctel: uri (query dropped). */
    private fun numberOf(uri: Uri?): String? {
        // A null uri gives no number.
        if (uri == null) return null
        // The scheme is lowercased, so "TEL:" also matches. For example, "tel:+1555?x=1" gives
        // "+1555", while "sip:" alone, or "sip:" followed only by spaces, gives null because the
        // rest is blank. Schemes not listed give null.
        return when (uri.scheme?.lowercase()) {
            "tel", "sip", "sips", "cpctel", "voip" -> uri.schemeSpecificPart?.substringBefore('?')?.takeIf { it.isNotBlank() }
            else -> null
        }
    }
}
