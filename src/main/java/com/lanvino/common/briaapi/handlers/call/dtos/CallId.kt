package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The call a request is about: <call><callId>3</callId></call> (the id "/status/call" lists). */
@Root(name = "call", strict = false)
class CallId {
    @field:Element(name = "callId") var callId: String = ""
}
