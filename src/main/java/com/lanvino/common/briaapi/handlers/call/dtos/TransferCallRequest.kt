package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/transferCall": the call, and the target (BLIND) or the second call (ATTENDED). */
@Root(name = "transferCall", strict = false)
class TransferCallRequest {
    @field:Attribute(name = "type", required = false) var type: TransferType = TransferType.BLIND
    @field:Element(name = "callId1") var callId1: String = ""
    @field:Element(name = "callId2", required = false) var callId2: String? = null
    @field:Element(name = "target", required = false) var target: String? = null
}
