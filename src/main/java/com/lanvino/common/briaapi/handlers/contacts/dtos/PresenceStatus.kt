package com.lanvino.common.briaapi.handlers.contacts.dtos

/**
 * A presence as the control API names it. The lowercase constant names are the exact values used in the XML.
 */
enum class PresenceStatus {
    available,
    busy,
    doNotDisturb,
    away,
    idle,
    onThePhone,
    offline
}
