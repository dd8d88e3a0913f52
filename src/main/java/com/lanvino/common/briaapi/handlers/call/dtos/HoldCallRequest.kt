/*
 * Reads the body of a hold request; the nested CallId holds the id of the call to put on hold.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/hold": <holdCall><call><callId>3</callId></call></holdCall>. */
@Root(name = "holdCall", strict = false)
class HoldCallRequest {
    @field:Element(name = "call") var callId: CallId = CallId()
}
