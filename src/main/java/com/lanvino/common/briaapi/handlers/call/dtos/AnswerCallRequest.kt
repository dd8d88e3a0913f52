/*
 * Reads the body of an answer request into a CallId, whose callId text names the call to answer.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/answer": <answerCall><call><callId>3</callId></call></answerCall>. */
@Root(name = "answerCall", strict = false)
class AnswerCallRequest {
    @field:Element(name = "call") var callId: CallId = CallId()
}
