package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/stopCallRecording": <stopCallRecording><id>3</id></stopCallRecording>, the id of the call. */
@Root(name = "stopCallRecording", strict = false)
class StopCallRecording {
    @field:Element(name = "id") var id: String = ""
}
