/*
 * Holds the four call options sent back as the call options status, each written as the text
 * enabled or disabled.
 */
package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The answer of "/status/callOptions": <status type="callOptions"><anonymous>enabled</anonymous>...</status>. */
@Root(name = "status")
data class CallOptionsResponse(
    @field:Element(name = "anonymous") var anonymous: StateType = StateType.disabled,
    @field:Element(name = "lettersToNumbers") var lettersToNumbers: StateType = StateType.disabled,
    @field:Element(name = "autoAnswer") var autoAnswer: StateType = StateType.disabled,
    @field:Element(name = "callWaiting") var callWaiting: StateType = StateType.disabled
) {
    /**
     * This field is private and outside the constructor, so equals and copy ignore it. Simple XML
     * still writes it as the type attribute, because the annotation sits on the field.
     */
    @field:Attribute(name = "type")
    private var type = "callOptions"
}
