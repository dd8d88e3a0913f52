package com.lanvino.common.util.sip

/**
 * The parts of a SIP contact such as `"Alice" <sip:alice@example.com:5060;transport=tcp>`: the
 * display name, the user name and the domain (with no port or parameters).
 */
data class SipUri(val displayName: String, val userName: String, val domain: String) {
    companion object {
        private val NAME_ADDR = Regex("^\\s*(?:\"([^\"]*)\"|([^<\"]*?))\\s*<([^>]*)>")

        /** Empty parts for an empty or missing contact. */
        @JvmStatic
        fun parseSipContact(contact: String?): SipUri {
            if (contact.isNullOrBlank()) return SipUri("", "", "")
            val match = NAME_ADDR.find(contact)
            val displayName = (match?.groupValues?.get(1)?.takeIf { it.isNotEmpty() } ?: match?.groupValues?.get(2) ?: "").trim()
            var address = (match?.groupValues?.get(3) ?: contact).trim()
            address = address.substringBefore(';').substringBefore('?')
            address = address.replaceFirst(Regex("^(?i)sips?:"), "")
            val userName = if (address.contains('@')) address.substringBefore('@') else address
            val domain = if (address.contains('@')) address.substringAfter('@').substringBefore(':') else ""
            return SipUri(displayName, userName, domain)
        }
    }
}
