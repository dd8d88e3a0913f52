package com.lanvino.common.briaapi.handlers.call.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/callOptions": the four options to set, each enabled or disabled. */
@Root(name = "callOptions", strict = false)
class CallOptionsRequest {
    @field:Element(name = "anonymous") var anonymous: StateType = StateType.disabled
    @field:Element(name = "lettersToNumbers") var lettersToNumbers: StateType = StateType.disabled
    @field:Element(name = "autoAnswer") var autoAnswer: StateType = StateType.disabled
    @field:Element(name = "callWaiting") var callWaiting: StateType = StateType.enabled
}
