package com.lanvino.common.briaapi.handlers.contacts.dtos.statuscontact

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** The body of "/status/contact": <contact><email>the address or number looked up</email></contact>. */
@Root(name = "contact", strict = false)
class ContactRequest {
    @field:Element(name = "email", required = false) var email: String = ""
}
