/*
 * Collects push-to-talk state from setters and from endpoint list events, and renders it as one
 * multi-line text report. handlePttEndpointListEvent updates the endpoint list and the local
 * identity, then launches an emit on the shared signal flow in the given scope.
 * getDebugTextStateFlow maps each signal to a freshly built report, so the text reflects field
 * values at the moment a collector handles the signal, not at the moment it was emitted.
 */
package com.lanvino.common.pushtotalk

import com.lanvino.common.kotlin.SignalFlowWithInitialValue
import com.lanvino.common.pushtotalk.aina.IAinaPttVoiceResponder
import com.lanvino.common.rx.GenericSignal
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttEndpointListEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttServiceStartedEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents.PttServiceStatusChangedEvent
import com.rendator.sdk.pb.PushToTalk.PushToTalkServiceSettings
import com.rendator.sdk.pb.nano.Pushtotalk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import com.rendator.sdk.pb.PushToTalk.PttIdentity as SdkIdentity

class PttDebug(private val scope: CoroutineScope) {
    /**
     * Signals carry no data; they only tell collectors to rebuild the report.
     */
    private val signalFlow: MutableSharedFlow<GenericSignal> = SignalFlowWithInitialValue()

    /**
     * Until replaced, these default event and settings objects make the report print their default
     * field values.
     */
    var serviceStartedEvent = PttServiceStartedEvent()
    var serviceStatusEvent = PttServiceStatusChangedEvent()
    var endpoints = mutableListOf<Pushtotalk.PttIdentity>()
    var pushToTalkServiceSettings = PushToTalkServiceSettings()
    var operationMode: PttOperationMode = PttOperationMode.Lan
    /**
     * Stays null until an endpoint list event carries a local identity, and the report then prints
     * "N/A".
     */
    var localEndpoint: SdkIdentity? = null
    private var ainaDriver = ""
    private var ainaState = ""
    private var ainaButtons = emptySet<IAinaPttVoiceResponder.Button>()

    fun setAinaDriver(driver: String) {
        ainaDriver = driver
    }

    fun setAinaState(state: String) {
        ainaState = state
    }

    fun setAinaButtons(buttons: Set<IAinaPttVoiceResponder.Button>) {
        ainaButtons = buttons
    }

    /**
     * Unwraps the SDK identity to its nano form so both identity kinds share one formatter.
     */
    private fun formatIdentity(identity: SdkIdentity): String {
        return formatIdentity(identity.nano)
    }

    /**
     * Type code 0 prints SIP and 1 prints XMPP, matching PttIdentity.Type.toSdkType; the IP line
     * is added only when the address is non-empty. Example: type 1, user "a", display "A" and an
     * empty IP give "  XMPP a", then a newline and "    (A)".
     */
    private fun formatIdentity(identity: Pushtotalk.PttIdentity): String {
        var identityString = "  ${
            when (identity.identityType) {
                0 -> "SIP"
                1 -> "XMPP"
                else -> "Unknown: ${identity.identityType}"
            }
        } ${identity.userName}"
        identityString += "\n    (${identity.displayName})"
        if (identity.ipAddress.isNotEmpty()) {
            identityString += System.lineSeparator() + "    ${identity.ipAddress}"
        }
        return identityString
    }

    /**
     * Reads every field at call time. Each append is followed by appendLine of a space-padded
     * string, which ends that line, so the value and the padding share one line.
     */
    fun getDebugInfos(): String {
        return buildString {
            appendLine()
            appendLine("Operation mode:       $operationMode")
            appendLine("                ")
            append("Unicast port:         ${pushToTalkServiceSettings.unicastPort}")
            appendLine("                ")
            append("Keep alive:           ${pushToTalkServiceSettings.keepAliveEnabled}")
            appendLine("                ")
            appendLine("Local identities:")
            // An empty identity list joins to an empty string, so the heading is followed directly
            // by the padding line.
            append(pushToTalkServiceSettings.nano.localIdentities.joinToString(System.lineSeparator()) { formatIdentity(it) })
            appendLine("                ")
            appendLine("Unicast IP ranges:             ")
            append(pushToTalkServiceSettings.unicastIpRangesList.joinToString(System.lineSeparator()) { "    ${it.ipAddrStart} - ${it.ipAddrEnd}" })
            appendLine("                ")
            appendLine()
            appendLine("Auth service address: ")
            appendLine("  ${pushToTalkServiceSettings.authServiceAddress}")
            appendLine("Auth service API key: ")
            appendLine("  ${pushToTalkServiceSettings.authServiceApiKey}")
            appendLine("Conf service address: ")
            appendLine("  ${pushToTalkServiceSettings.confServiceAddress}")
            appendLine("Username:             ")
            appendLine("  ${pushToTalkServiceSettings.username}")
            appendLine("                ")
            appendLine("Disc req sent:        ${serviceStartedEvent.discoveryRequestsSent}")
            appendLine("Disc resp rcvd:       ${serviceStartedEvent.discoveryResponsesReceived}")
            appendLine()
            appendLine("Service status:       ${serviceStatusEvent.serviceStatus}")
            appendLine("     transport:       ${serviceStatusEvent.transport}")
            appendLine("        reason:       ${serviceStatusEvent.serviceReason}")
            appendLine("   description:       ${serviceStatusEvent.statusDescription}")
            appendLine()
            appendLine("Local endpoint:")
            append(localEndpoint?.let { formatIdentity(it) } ?: "N/A")
            appendLine()
            appendLine()
            // The printed count is the number of stored endpoints.
            appendLine("Total endpoint count: ${endpoints.size}")
            // With no local endpoint, the filter below compares null with each IP address, so
            // every endpoint is kept.
            appendLine("Remote endpoints: ")
            // Endpoints sharing the local endpoint's IP address are left out
            append(endpoints.filter { localEndpoint?.ipAddress != it.ipAddress }
                .joinToString(System.lineSeparator()) { formatIdentity(it) })
            appendLine()
            appendLine()
            appendLine("Aina driver:          $ainaDriver")
            appendLine("Aina state:           $ainaState")
            // Buttons are joined with the default ", " separator, and an empty set prints nothing
            // after the label.
            appendLine("Aina buttons:         ${ainaButtons.joinToString()}")
            append("            ")
        }
    }

    fun handlePttEndpointListEvent(evt: PttEndpointListEvent) {
        // A page at offset 0 starts a new list; later pages are appended to it.
        if (evt.offset == 0) endpoints.clear()
        // Pages are appended in arrival order, and nothing removes an endpoint that appears in
        // more than one page.
        endpoints.addAll(evt.endpointsList)
        // When localIdentity is null, the previously stored local endpoint is kept.
        evt.localIdentity?.let {
            localEndpoint = it
        }
        // The emit runs in a launched coroutine so this handler does not suspend. The report is
        // built later, when a collector maps the signal, and may already include changes from
        // events that arrived afterwards.
        scope.launch {
            signalFlow.emit(GenericSignal)
        }
    }

    /**
     * Each collector runs its own map, so every signal builds one report per collector.
     */
    fun getDebugTextStateFlow(): Flow<String> {
        return signalFlow.map {
            getDebugInfos()
        }
    }
}
