/*
 * Models a push-to-talk party as a type (SIP or XMPP) plus a username, and converts between it,
 * SDK identity messages and accounts. Equality, hashing and ordering use only the type and the
 * username, because displayName sits outside the primary constructor. Ordering puts Xmpp before
 * Sip, following enum declaration order, and then compares usernames. Both factories fill an empty
 * XMPP display name from buddy data.
 */
package com.lanvino.common.pushtotalk

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.util.Log
import com.rendator.sdk.pb.PushToTalk.PttIdentity as SdkIdentity

data class PttIdentity(
    val type: Type,
    val username: String
) : Comparable<PttIdentity> {
    enum class Type {
        Xmpp,
        Sip;

        /**
         * SDK codes are Sip = 0 and Xmpp = 1; fromSdkType is the inverse.
         */
        fun toSdkType(): Int {
            return when (this) {
                Xmpp -> 1
                Sip -> 0
            }
        }

        companion object {
            /**
             * Unknown codes are logged and treated as Xmpp. For example, code 7 becomes Xmpp, and
             * converting back gives 1, not 7.
             */
            fun fromSdkType(identityType: Int): Type {
                return when (identityType) {
                    1 -> Xmpp
                    0 -> Sip
                    else -> {
                        Log.e("Unknown type: $identityType")
                        Xmpp
                    }
                }
            }

            /**
             * Returns null for any other account type, and fromAccount then returns null too.
             */
            fun fromAccountType(accountType: EAccountType): Type? {
                return when (accountType) {
                    EAccountType.Sip -> Sip
                    EAccountType.Xmpp -> Xmpp
                    else -> null
                }
            }
        }
    }

    /**
     * Because this field sits outside the primary constructor, equals, hashCode and toString
     * ignore it, and copy() resets it to "".
     */
    var displayName: String = ""

    constructor(type: Type, username: String, displayName: String) : this(type, username) {
        this.displayName = displayName
    }

    /**
     * Falls back to the username when the display name is empty.
     */
    val resolvedNameForDisplay: String
        get() = when (displayName.isNotEmpty()) {
            true -> displayName
            false -> username
        }

    /**
     * Only the type, username and display name are set here; the IP address is left at its
     * default.
     */
    fun toSdkIdentity(): SdkIdentity {
        return SdkIdentity().apply {
            identityType = type.toSdkType()
            userName = username
            displayName = this@PttIdentity.displayName
        }
    }

    /**
     * Enum compareTo uses declaration order, so Xmpp sorts before Sip. This agrees with equals,
     * since both use only the type and the username.
     */
    override fun compareTo(other: PttIdentity): Int {
        val typeCompareState = type.compareTo(other.type)
        return if (typeCompareState != 0) {
            typeCompareState
        } else {
            username.compareTo(other.username)
        }
    }

    companion object {
        /**
         * For XMPP only, an empty display name is filled from the first buddy whose raw JID equals
         * the username exactly; with no match, it stays "".
         */
        fun fromSdkIdentity(sdkIdentity: SdkIdentity, xmppBuddies: XmppBuddies): PttIdentity {
            val type = Type.fromSdkType(sdkIdentity.identityType)
            val userName = sdkIdentity.userName
            var displayName: String? = sdkIdentity.displayName
            if (displayName.isNullOrEmpty() && type == Type.Xmpp) {
                xmppBuddies.getAllBuddies().firstOrNull { it.key.jid.rawValue == userName }?.let {
                    displayName = it.formattedNames.nameForDisplay
                }
            }
            return PttIdentity(type, userName, displayName ?: "")
        }

        /**
         * Looks up the display name among selfInfos rather than among all buddies, matching the
         * account's own user@domain.
         */
        fun fromAccount(account: Account, xmppBuddies: XmppBuddies): PttIdentity? {
            val type = Type.fromAccountType(account.type) ?: return null
            val username = account.userAtDomain
            var displayName: String? = account.getStr(EAccountSetting.DisplayName)
            if (displayName.isNullOrEmpty() && type == Type.Xmpp) {
                xmppBuddies.selfInfos.firstOrNull { it.key.jid.rawValue == username }?.let {
                    displayName = it.formattedNames.nameForDisplay
                }
            }
            return PttIdentity(type, username, displayName ?: "")
        }
    }

}
