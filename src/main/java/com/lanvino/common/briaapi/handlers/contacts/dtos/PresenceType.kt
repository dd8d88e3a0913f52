package com.lanvino.common.briaapi.handlers.contacts.dtos

/**
 * Where a contact's presence comes from. The lowercase constant names are the exact values used in the XML.
 */
enum class PresenceType {
    sip,
    xmpp
}
