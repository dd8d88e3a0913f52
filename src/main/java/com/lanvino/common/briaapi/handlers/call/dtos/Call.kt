/*
 * Describes one call in the call status answer, which Simple XML writes out. Each enum constant is
 * written by its exact name as element text, so renaming a constant changes the XML the client
 * sees.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** One call in "/status/call". */
@Root(name = "call")
data class Call(
    @field:Element(name = "id") var callId: String = "",
    @field:Element(name = "holdStatus") var holdStatus: HoldStatus = HoldStatus.offHold,
    @field:Element(name = "recordingStatus") var recordingStatus: RecordingStatus = RecordingStatus.notRecording,
    @field:Element(name = "callRecordingsStorage", required = false) var callRecordingsStorage: String? = null,
    @field:Element(name = "callStartTime", required = false) var callStartTime: Long? = null,
    @field:Element(name = "direction") var direction: DirectionStatus = DirectionStatus.outgoing,
    @field:ElementList(entry = "participant", inline = true) var participant: List<Participant> = emptyList()
) {
    /**
     * A call whose hold state is never set is written as offHold.
     */
    enum class HoldStatus { offHold, localHold, remoteHold }

    enum class RecordingStatus { notRecording, recordingInProgress }

    /**
     * A call whose direction is never set is written as outgoing.
     */
    enum class DirectionStatus { incoming, outgoing }
}
