/*
 * Lists the presence statuses the client may set. Each status is written as its own presence
 * element directly under status, by its enum name.
 */
package com.lanvino.common.briaapi.handlers.contacts.dtos.statussupportedpresence

import com.lanvino.common.briaapi.handlers.contacts.dtos.PresenceStatus
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** The answer of "/status/supportedPresence": <status type="supportedPresence"><presence>...</presence>...</status>. */
@Root(name = "status")
data class SupportedPresenceResponse(
    @field:ElementList(entry = "presence", type = PresenceStatus::class, inline = true, required = false) var supportedStatuses: List<PresenceStatus> = emptyList()
) {
    /**
     * This fixed type attribute marks the answer as supportedPresence, and it stays out of the
     * data class's equals and copy.
     */
    @field:Attribute(name = "type")
    private var type = "supportedPresence"
}
