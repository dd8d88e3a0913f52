/*
 * Reads the body of an end call request; the nested CallId holds the id of the call to end.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/endCall": <endCall><call><callId>3</callId></call></endCall>. */
@Root(name = "endCall", strict = false)
class EndCallRequest {
    @field:Element(name = "call") var callId: CallId = CallId()
}
