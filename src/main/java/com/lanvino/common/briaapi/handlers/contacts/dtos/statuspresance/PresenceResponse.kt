/*
 * Builds the presence status answer: the user's presence, written as its enum name, plus an
 * optional text that is left out when null.
 */
package com.lanvino.common.briaapi.handlers.contacts.dtos.statuspresance

import com.lanvino.common.briaapi.handlers.contacts.dtos.PresenceStatus
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The answer of "/status/presence": <status type="presence"><presence>away</presence><text>...</text></status>. */
@Root(name = "status")
data class PresenceResponse(
    @field:Element(name = "presence") var presenceStatus: PresenceStatus = PresenceStatus.offline,
    @field:Element(name = "text", required = false) var presenceText: String? = null
) {
    /**
     * This field is private and outside the constructor, so equals and copy ignore it. It is
     * written as the type attribute presence, which tells the client which status this is.
     */
    @field:Attribute(name = "type")
    private var type = "presence"
}
