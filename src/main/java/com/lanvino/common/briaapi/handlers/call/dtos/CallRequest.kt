package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The body of "/call": <dial type="audio"><number>...</number><displayName>...</displayName></dial>,
 * with the account to call from (the primary one when absent) and whether to keep the call screen away.
 */
@Root(name = "dial", strict = false)
class CallRequest {
    enum class DialType { audio, video }

    @field:Attribute(name = "type", required = false) var dialType: DialType = DialType.audio
    @field:Element(name = "number", required = false) var number: String? = null
    @field:Element(name = "displayName", required = false) var displayName: String? = null
    @field:Element(name = "accountId", required = false) var accountId: String? = null
    @field:Element(name = "suppressMainWindow", required = false) var suppressMainWindow: Boolean = false
}
