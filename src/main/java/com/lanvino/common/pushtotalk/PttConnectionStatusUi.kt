/*
 * Turns the push-to-talk service status, together with whether the current network supports PTT,
 * into UI output. The outputs are a traffic-light drawable, a content description, and multi-line
 * toast text for SDK status-change events. Ready is the only status that looks at network support.
 * The toast turns SDK integer codes into readable names by reflecting over constants declared on
 * SDK classes.
 */
package com.lanvino.common.pushtotalk

import com.lanvino.common.R
import com.rendator.sdk.pb.nano.Networkchangemanager

/**
 * Ready on a network without PTT support shows yellow, so green means both the service is Ready
 * and the network answers Yes.
 */
fun statusToDrawableRes(
    pttServiceStatus: PttService.Status,
    networkConnectionSupportsPtt: PushToTalk.NetworkConnectionSupportsPtt
): Int =
    when (pttServiceStatus) {
        PttService.Status.Disabled -> R.drawable.ptt_connection_red
        PttService.Status.Connecting -> R.drawable.ptt_connection_yellow
        PttService.Status.Authenticating -> R.drawable.ptt_connection_yellow
        PttService.Status.Connected -> R.drawable.ptt_connection_yellow
        PttService.Status.Ready -> {
            when (networkConnectionSupportsPtt) {
                PushToTalk.NetworkConnectionSupportsPtt.Yes -> R.drawable.ptt_connection_green
                is PushToTalk.NetworkConnectionSupportsPtt.No -> R.drawable.ptt_connection_yellow
            }
        }
        PttService.Status.Disconnecting -> R.drawable.ptt_connection_yellow
        PttService.Status.Disconnected -> R.drawable.ptt_connection_red
        PttService.Status.Failure -> R.drawable.ptt_connection_red
    }

/**
 * When the service is Ready but the network lacks PTT support, the No case's messageId replaces
 * the status string. That way the description explains why the light is not green.
 */
internal fun statusToContentDescription(
    getString: (Int) -> String,
    status: PttService.Status,
    networkConnectionSupportsPtt: PushToTalk.NetworkConnectionSupportsPtt
): String =
    when (status) {
        PttService.Status.Ready -> {
            when (networkConnectionSupportsPtt) {
                PushToTalk.NetworkConnectionSupportsPtt.Yes -> getString(status.stringRes)
                is PushToTalk.NetworkConnectionSupportsPtt.No -> getString(networkConnectionSupportsPtt.messageId)
            }
        }
        else -> getString(status.stringRes)
    }

internal fun getToastText(
    getString: (Int) -> String,
    event: com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttServiceStatusChangedEvent,
    networkConnectionSupportsPtt: PushToTalk.NetworkConnectionSupportsPtt
): String = buildString {
    // Each entry is followed by appendLine, so the text always ends with a line break.
    append("Status: ${PttService.Status.fromSdkValue(event.serviceStatus)}")
    appendLine()
    append("Transport: ${decodeTransport(event.transport)}")
    appendLine()
    append("Reason: ${decodeReason(event.serviceReason)}")
    appendLine()
    // The Message line is left out entirely when the description is empty.
    if (event.statusDescription.isNotEmpty()) {
        append("Message: ${event.statusDescription}")
        appendLine()
    }
    // The network-support message is added without a label, after the SDK fields.
    if (networkConnectionSupportsPtt is PushToTalk.NetworkConnectionSupportsPtt.No) {
        append(getString(networkConnectionSupportsPtt.messageId))
        appendLine()
    }
}

private fun decodeReason(code: Int): String =
    decodeField(code, com.rendator.sdk.pb.PushToTalk::class.java, "PttServiceReason_")

private fun decodeTransport(code: Int): String =
    decodeField(code, Networkchangemanager.NetworkChangeManagerEvents::class.java, "NetworkTransport_")

// Maps an SDK constant value back to its field name (without prefix) via reflection
private fun decodeField(code: Int, klazz: Class<*>, prefix: String): String =
    klazz.declaredFields.filter { field ->
        field.name.startsWith(prefix)
    }.firstOrNull { field ->
        field.getInt(null) == code
    }?.run {
        // replace removes every occurrence of the prefix, not only the leading one. When no
        // prefixed field holds the code, the number itself is returned, so an unmatched code 42
        // gives "42".
        name.replace(prefix, "")
    } ?: code.toString()
