package com.lanvino.common.controller.im

import android.os.Bundle
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.xmpp.BareJid

/**
 * The key of a chat partner (a buddy).
 */
sealed class ChatParticipantKey

/**
 * An XMPP buddy of one local XMPP account; accountIdentifier is that account's user@domain.
 */
data class XmppChatParticipantKey(val accountIdentifier: String, val jid: BareJid) : ChatParticipantKey() {
    /**
     * The buddy key string that conversations store, see BuddyKeyUtils.
     */
    override fun toString(): String = BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, accountIdentifier, jid.rawValue)
}

/**
 * A SIP buddy: user name at a server. SIP buddies are not bound to one account; any registered
 * account of the same server reaches them.
 */
data class SipChatParticipantKey(val username: String, val server: Server) : ChatParticipantKey() {
    val formattedAsEmailAddress: String
        get() = "$username@$server"

    override fun toString(): String = formattedAsEmailAddress

    companion object {
        /**
         * "alice@example.com" (also with "sip:" or a port) parses; text without user or server
         * gives null.
         */
        @JvmStatic
        fun tryCreateFromString(value: String?): SipChatParticipantKey? {
            val text = value?.trim()?.removePrefix("sip:") ?: return null
            val at = text.indexOf('@')
            if (at <= 0) return null
            val server = Server.tryCreateFromString(text.substring(at + 1)) ?: return null
            return SipChatParticipantKey(text.substring(0, at), server)
        }
    }
}

private const val BUNDLE_ACCOUNT = "account"
private const val BUNDLE_JID = "jid"
private const val BUNDLE_SIP_ADDRESS = "sipAddress"

fun XmppChatParticipantKey.toBundle(): Bundle = Bundle().apply {
    putString(BUNDLE_ACCOUNT, accountIdentifier)
    putString(BUNDLE_JID, jid.rawValue)
}

fun SipChatParticipantKey.toBundle(): Bundle = Bundle().apply {
    putString(BUNDLE_SIP_ADDRESS, formattedAsEmailAddress)
}

/**
 * Reads the keys written by toBundle; a bundle without them gives null.
 */
object ChatParticipantBundler {
    @JvmStatic
    fun fromBundle(bundle: Bundle?): XmppChatParticipantKey? {
        val account = bundle?.getString(BUNDLE_ACCOUNT) ?: return null
        val jid = bundle.getString(BUNDLE_JID) ?: return null
        return XmppChatParticipantKey(account, BareJid.from(jid))
    }

    @JvmStatic
    fun fromBundleSip(bundle: Bundle?): SipChatParticipantKey? =
        SipChatParticipantKey.tryCreateFromString(bundle?.getString(BUNDLE_SIP_ADDRESS))
}
