/*
 * Reads a set presence request, in which the status and the text may each be missing.
 */
package com.lanvino.common.briaapi.handlers.contacts.dtos.setpresance

import com.lanvino.common.briaapi.handlers.contacts.dtos.PresenceStatus
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/setPresence": <presence><status>away</status><text>...</text></presence>. */
@Root(name = "presence", strict = false)
class SetPresenceRequest {
    /**
     * This is null when the status element is absent, so callers must tell "no status given" apart
     * from a real status; the text works the same way.
     */
    @field:Element(name = "status", required = false) var presenceStatus: PresenceStatus? = null
    @field:Element(name = "text", required = false) var presenceText: String? = null
}
