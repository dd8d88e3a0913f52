/*
 * Wraps the current calls in the call status answer. Each call is written as its own call element
 * directly under status, with no wrapper element.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** The answer of "/status/call": <status type="call"><call>...</call>...</status>. */
@Root(name = "status")
data class StatusCallResponse(
    @field:ElementList(entry = "call", inline = true, required = false) var callList: List<Call> = emptyList()
) {
    /**
     * This fixed type attribute tells the client which status the answer carries, and it stays out
     * of equals and copy.
     */
    @field:Attribute(name = "type")
    private var type = "call"
}
