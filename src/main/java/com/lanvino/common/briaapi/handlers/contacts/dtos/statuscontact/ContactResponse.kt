/*
 * Builds the contact status answer: a status element with a type attribute around one contact
 * element. Each inline list writes its entries as repeated elements directly inside contact, with
 * no wrapper. For example, two mobile numbers give two phoneMobile elements, and an empty list
 * gives none, since these lists are not required. The only single-valued texts are im,
 * presenceNote and sipUri, and each is left out when null. Presence and presenceType are written
 * as the enum names and default to offline and sip when the lookup sets nothing.
 */
package com.lanvino.common.briaapi.handlers.contacts.dtos.statuscontact

import com.lanvino.common.briaapi.handlers.contacts.dtos.PresenceStatus
import com.lanvino.common.briaapi.handlers.contacts.dtos.PresenceType
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** The answer of "/status/contact": <status type="contact"><contact>...</contact></status>. */
@Root(name = "status")
data class ContactResponse(
    @field:Element(name = "contact") var contact: ContactXml = ContactXml()
) {
    /**
     * This field is kept private and outside the constructor, so it takes no part in equals or
     * copy. It is written as the type attribute with the text contact.
     */
    @field:Attribute(name = "type")
    private var type = "contact"

    /** The contact found: its addresses and numbers by kind (each list may be empty), presence and note. */
    @Root(name = "contact")
    data class ContactXml(
        @field:ElementList(entry = "email", inline = true, required = false) var emails: List<String> = emptyList(),
        @field:ElementList(entry = "phoneFax", inline = true, required = false) var phoneFax: List<String> = emptyList(),
        @field:ElementList(entry = "phoneHome", inline = true, required = false) var phoneHome: List<String> = emptyList(),
        @field:Element(name = "im", required = false) var im: String? = null,
        @field:ElementList(entry = "phoneMobile", inline = true, required = false) var phoneMobile: List<String> = emptyList(),
        @field:ElementList(entry = "phoneOther", inline = true, required = false) var phoneOther: List<String> = emptyList(),
        @field:ElementList(entry = "softphone", inline = true, required = false) var softphones: List<String> = emptyList(),
        @field:ElementList(entry = "url", inline = true, required = false) var urls: List<String> = emptyList(),
        @field:ElementList(entry = "phoneOffice", inline = true, required = false) var phoneOffice: List<String> = emptyList(),
        @field:ElementList(entry = "phonePager", inline = true, required = false) var phonePager: List<String> = emptyList(),
        @field:Element(name = "presence", required = false) var presence: PresenceStatus = PresenceStatus.offline,
        @field:Element(name = "presenceNote", required = false) var presenceNote: String? = null,
        @field:Element(name = "sipUri", required = false) var sipUri: String? = null,
        @field:Element(name = "presenceType", required = false) var presenceType: PresenceType = PresenceType.sip
    )
}
