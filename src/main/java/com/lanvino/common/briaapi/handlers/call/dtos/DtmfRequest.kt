/*
 * Reads a DTMF request body: a tone element whose digit attribute names the key and whose control
 * element says start or stop.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/dtmf": <dtmf><tone digit="5"><control>start</control></tone></dtmf>, for the active call. */
@Root(name = "dtmf", strict = false)
class DtmfRequest {
    @field:Element(name = "tone") var tone: Tone = Tone()

    @Root(name = "tone", strict = false)
    class Tone {
        enum class ToneControl { start, stop }

        @field:Attribute(name = "digit") var digit: String = ""
        // When a tone has no control element, it keeps the default and reads as start.
        @field:Element(name = "control", required = false) var control: ToneControl = ToneControl.start
    }
}
