/*
 * Describes the far end of a call in the call status answer. When address or displayName is null,
 * that element is left out, because neither is required.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The far end of a call in "/status/call". */
@Root(name = "participant")
data class Participant(
    @field:Element(name = "address", required = false) var address: String? = null,
    @field:Element(name = "displayName", required = false) var displayName: String? = null,
    @field:Element(name = "state") var state: State = State.connecting
) {
    /**
     * A participant whose state is never set is written as connecting.
     */
    enum class State { connecting, connected, failed, ended }
}
