package com.lanvino.common.xmpp

/**
 * A JID without resource, "user@domain" (or a bare domain), as XMPP rosters and rooms name
 * their members. Compared without case.
 */
class BareJid private constructor(val rawValue: String) {

    val local: String get() = rawValue.substringBefore('@', "")
    val domain: String get() = rawValue.substringAfter('@')

    override fun equals(other: Any?): Boolean = other is BareJid && rawValue.equals(other.rawValue, ignoreCase = true)

    override fun hashCode(): Int = rawValue.lowercase().hashCode()

    override fun toString(): String = rawValue

    companion object {
        /**
         * Drops a "/resource" part: "alice@example.com/phone" gives "alice@example.com".
         */
        @JvmStatic
        fun from(jid: String): BareJid = BareJid(jid.trim().substringBefore('/'))
    }
}
