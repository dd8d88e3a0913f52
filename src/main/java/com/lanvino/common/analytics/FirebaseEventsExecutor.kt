/*
 * Turns app happenings into named analytics events and passes each one to
 * FirebaseAnalyticsModule.send, which notes the event and forwards it to Analytics. Events with
 * several values are packed into a Bundle, while single values use the key/value overloads. The
 * nested objects group the events by area: UI, preferences, hard buttons, file transfer,
 * subscription and conversations. Nothing here keeps state, so the methods may be called in any
 * order and from any caller.
 */
package com.lanvino.common.analytics

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.lanvino.common.controller.settings.gui.IGuiElement
import com.lanvino.common.util.Log

/**
 * Builds the app's structured analytics events and sends them through [FirebaseAnalyticsModule].
 * Parameters typed [Any] are the callers' domain objects (call data, dial data, ...); only their
 * presence and text form go into the events.
 */
object FirebaseEventsExecutor {

    @JvmStatic
    fun sendAppStandbyBucket(usageStatsManager: UsageStatsManager?) {
        // Returns without sending when no UsageStatsManager is given or below API 28 (P), where
        // appStandbyBucket does not exist.
        if (usageStatsManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return
        // A RuntimeException from the bucket query is only logged, so the caller never sees it and
        // no event is sent.
        try {
            // Goes through the Int overload, so the bucket number is sent as it is.
            FirebaseAnalyticsModule.send("app_standby_bucket", "bucket", usageStatsManager.appStandbyBucket)
        } catch (e: RuntimeException) {
            Log.w("FirebaseEventsExecutor", "sendAppStandbyBucket: $e")
        }
    }

    /** One event per finished call; [statistics] is the call statistics text. */
    fun sendCallInfoTrack(callData: Any?, statistics: String?, settings: Any?) {
        // Only whether call data exists and the statistics length are sent, and settings is not
        // read. A null statistics gives 0, and a 120-character text gives 120.
        FirebaseAnalyticsModule.send("call_info", Bundle().apply {
            putBoolean("has_call", callData != null)
            putInt("statistics_length", statistics?.length ?: 0)
        })
    }

    /**
     * Only firstCall reaches the event; dialData, collaborationController and settings are not
     * read.
     */
    fun sendOutgoingCallAnalyticsTrack(dialData: Any?, collaborationController: Any?, settings: Any?, firstCall: Boolean) {
        FirebaseAnalyticsModule.send("outgoing_call", Bundle().apply {
            putBoolean("first_call", firstCall)
        })
    }

    /**
     * Only the event name is sent: neither the number nor the context goes into it.
     */
    fun sendEmergencyNumberTrack(number: String?, context: Context?) {
        FirebaseAnalyticsModule.send("emergency_number_call")
    }

    object UiInteraction {
        @JvmStatic
        fun logInteraction(action: String, screenName: String?, screenClass: String?, item: String?) {
            // Null screen, class or item values are still put into the Bundle, as null strings.
            FirebaseAnalyticsModule.send("ui_interaction", Bundle().apply {
                putString("action", action)
                putString("screen", screenName)
                putString("class", screenClass)
                putString("item", item)
            })
        }
    }

    object PreferenceChanged {
        fun logPreferenceChange(guiElement: IGuiElement?, value: String?) {
            // Returns without sending when guiElement is null; otherwise the preference is named
            // by its toString() text.
            val name = guiElement?.toString() ?: return
            FirebaseAnalyticsModule.send("preference_changed", Bundle().apply {
                putString("preference", name)
                putString("value", value)
            })
        }
    }

    object HardButton {
        @JvmStatic
        fun logAina(buttons: Collection<Any?>) {
            // An empty collection sends nothing.
            if (buttons.isEmpty())
                return
            // Each button becomes its toString text joined by commas, so [A, null, B] gives
            // "A,null,B".
            FirebaseAnalyticsModule.send("hard_button_aina", "buttons", buttons.joinToString(","))
        }
    }

    object FileTransfer {
        enum class Mode { P2P, Server }
        enum class Direction { Incoming, Outgoing }
        enum class State { Requesting, Accepted, Rejected, Declined, Succeeded, Failed }

        @JvmStatic
        fun send(mode: Mode, direction: Direction, state: State) {
            // The enum names go in as text, for example "Server", "Outgoing" and "Failed".
            FirebaseAnalyticsModule.send("file_transfer", Bundle().apply {
                putString("mode", mode.name)
                putString("direction", direction.name)
                putString("state", state.name)
            })
        }
    }

    object SubscriptionFlow {
        @JvmStatic fun subscriptionScreenShown() = FirebaseAnalyticsModule.send("subscription_screen_shown")
        @JvmStatic fun googlePlayBillingClientFlowStarted() = FirebaseAnalyticsModule.send("gpb_client_flow_started")
        @JvmStatic fun googlePlayBillingClientFlowFailed() = FirebaseAnalyticsModule.send("gpb_client_flow_failed")
        @JvmStatic fun googlePlayBillingPurchaseSuccess() = FirebaseAnalyticsModule.send("gpb_purchase_success")
        /**
         * The error codes go through the Int overload under the key "code".
         */
        @JvmStatic fun googlePlayBillingPurchaseUpdateError(code: Int) =
            FirebaseAnalyticsModule.send("gpb_purchase_update_error", "code", code)
        @JvmStatic fun googlePlayBillingPurchaseNotReady(code: Int) =
            FirebaseAnalyticsModule.send("gpb_purchase_not_ready", "code", code)
    }

    object ConvTrack {
        enum class FirebaseAnalyticsChatType { XMPP, SIP, OTHER }
        enum class MessageType { ONE_TO_ONE, CHATROOM, COLLAB }
        enum class MessageVisibility { PUBLIC, PRIVATE }

        class ConvTrackItem {
            var chatType: FirebaseAnalyticsChatType? = null
            var messageType: MessageType? = null
            var messageVisibility: MessageVisibility? = null
        }

        @JvmStatic
        fun reportConvTrack(item: ConvTrackItem) {
            // Fields left unset on the item are sent as null strings.
            FirebaseAnalyticsModule.send("conversation_opened", Bundle().apply {
                putString("chat_type", item.chatType?.name)
                putString("message_type", item.messageType?.name)
                putString("visibility", item.messageVisibility?.name)
            })
        }
    }
}
