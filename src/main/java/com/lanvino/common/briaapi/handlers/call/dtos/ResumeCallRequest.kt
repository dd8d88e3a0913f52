/*
 * Reads the body of a resume request; the nested CallId holds the id of the call to take off hold.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/resume": <resumeCall><call><callId>3</callId></call></resumeCall>. */
@Root(name = "resumeCall", strict = false)
class ResumeCallRequest {
    @field:Element(name = "call") var callId: CallId = CallId()
}
