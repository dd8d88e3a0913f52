package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/startCallRecording": <startCallRecording><id>3</id></startCallRecording>, the id of the call. */
@Root(name = "startCallRecording", strict = false)
class StartCallRecording {
    @field:Element(name = "id") var id: String = ""
}
