package com.lanvino.common.briaapi.handlers

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * The body of a "/statusChange" event: what changed ("account", "call", "presence", ...). The
 * client asks the matching "/status/..." route for the new state.
 */
@Root(name = "event")
class Event(
    @field:Attribute(name = "type")
    @param:Attribute(name = "type")
    var type: String = ""
)
