/*
 * Pure string helpers for SIP addresses of the form user@domain[:port] with an optional sip:
 * prefix. Every split uses the last '@' and, for ports, the last ':'. startIndexOfDomain is the
 * shared test for whether a domain is present: getUser, getDomain, isHasDomain,
 * removePortFromAddress and compare all depend on it. formatCallForwardingPartyId builds a
 * localized display string from these pieces and the account's domain.
 */
package com.lanvino.common.util

import android.content.Context
import android.text.TextUtils
import com.lanvino.common.R
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.EAccountSetting

object SipAddressUtils {

    @JvmStatic
    fun getAddress(address: String, domain: String, emptyIfNoDomain: Boolean = true): String {
        // Examples: ("alice@old", "@new") gives "alice@new"; ("bob", "") gives "" by default; ("",
        // "new") falls to the last branch and returns "".
        return when {
            // replace the domain of the address with the given one
            address.isNotEmpty() && domain.isNotEmpty() -> removeDomain(address) + "@" + domain.removePrefix("@")
            // no domain given
            domain.isEmpty() && emptyIfNoDomain -> ""
            // by default use same address as here
            else -> address
        }
    }

    @JvmStatic
    fun getAddress(account: ISettingsReader<EAccountSetting>): String {
        // Throws if either account setting is null.
        val userName: String = account.getStr(EAccountSetting.UserName)!!
        val domain: String = account.getStr(EAccountSetting.Domain)!!
        return getAddress(userName, domain)
    }

    @JvmStatic
    fun getUser(address: String): String {
        var user = ""
        val domainPos = startIndexOfDomain(address)
        if (domainPos > 0) {
            // The domain index points just past '@', so the -1 drops it: "alice@host" gives index
            // 6 and user "alice".
            user = address.substring(0, domainPos - 1)
        }
        return user
    }

    @JvmStatic
    fun getDomain(address: String, isRemovePort: Boolean = false): String {
        var domain = ""
        val domainPos = startIndexOfDomain(address)
        if (domainPos > 0) {
            // The domain keeps its port unless isRemovePort is set.
            domain = address.substring(domainPos, address.length)
        }

        return if (isRemovePort) removePort(domain) else domain
    }

    @JvmStatic
    fun isHasDomain(address: String): Boolean {
        return startIndexOfDomain(address) > 0
    }

    @JvmStatic
    fun startIndexOfDomain(address: String): Int {
        val domainPos = address.lastIndexOf('@')
        // A domain exists only when '@' is neither the first nor the last character: "@host" and
        // "alice@" both return -1.
        return if (domainPos > 0 && (domainPos + 1) < address.length) domainPos + 1 else -1
    }


    /**
     * "user@domain.com" => "user"
     * "user@domain" => "user"
     * "user@123" => "user"
     */
    @JvmStatic
    fun removeDomain(address: String): String {
        // Returns the whole string when there is no '@'.
        return address.substringBeforeLast('@')
    }

    /**
     * "domain.com:5060" => "domain.com"
     * "domain:5060" => "domain"
     * "domain.com" => "domain.com"
     */
    @JvmStatic
    fun removePort(domain: String): String {
        // Returns the whole string when there is no ':'.
        return domain.substringBeforeLast(':')
    }

    /**
     * "user@domain.com:5060" => "user@domain.com"
     * "user@domain:5060" => "user@domain"
     * "user@domain.com" => "user@domain.com"
     */
    @JvmStatic
    fun removePortFromAddress(address: String): String {
        var result = address
        val portPos = address.lastIndexOf(':')
        if (portPos > 0) {
            val domainPos = startIndexOfDomain(address)
            // Removes text only from a colon at or after the domain start, so a colon in the user
            // part stays: "a:b@host" is unchanged and "alice@host:5060" becomes "alice@host".
            if (1 <= domainPos && domainPos <= portPos) {
                result = address.substring(0, portPos)
            }
        }

        return result
    }

    /**
     * Compares just user name if one of addresses has no domain or [userOnly] param = true
     */
    @JvmStatic
    fun compare(address1: String, address2: String, userOnly: Boolean = false): Boolean {
        // check if addresses have domain names
        return if (userOnly
                || isHasDomain(address1) != isHasDomain(address2)) {
            // Used when userOnly is set or only one address has a domain, so "Alice" equals
            // "alice@host".
            val user1 = removeDomain(address1)
            val user2 = removeDomain(address2)
            user1.equals(user2, ignoreCase = true)
        } else {
            //compare now full address
            val sip1 = removePortFromAddress(address1)
            val sip2 = removePortFromAddress(address2)
            // The port is ignored and case is not checked, so "alice@host:5060" equals
            // "ALICE@HOST".
            sip1.equals(sip2, ignoreCase = true)
        }
    }

    /**
     * 34@example.com => sip:34@example.com
     */
    @JvmStatic
    fun sipify(address: String): String {
        var addr: String? = null
        // The prefix test is case-sensitive.
        if (address.startsWith("sip:")) {
            addr = address
        }
        if (addr == null) {
            addr = "sip:" + address
        }

        return addr
    }

    @JvmStatic
    fun unSipify(address: String): String {
        // Removes at most one leading "sip:".
        return address.removePrefix("sip:")
    }

    /**
     * Format call forwarding party ID
     *
     * @param callForwardingAddress
     * @param callForwardingDisplayName
     * @param accountDomain             forwarded call is processed with account of this domain
     * @param showUriDomain
     * @param isCallLog                 calllog or not
     * @return formatted party ID
     */
    @JvmStatic
    fun formatCallForwardingPartyId(callForwardingAddress: String
                                    , callForwardingDisplayName: String
                                    , accountDomain: String?
                                    , showUriDomain: Boolean
                                    , isCallLog: Boolean
                                    , context: Context): String {
        var callForwardingPartyId: String
        // By default the text shows the display name with the full forwarding address.
        callForwardingPartyId = context.resources.getString(R.string.tCallViaName, callForwardingDisplayName, callForwardingAddress)
        if (accountDomain != null) {
            // Domains are compared with their ports removed on both sides, so "host:5060" matches
            // an account domain of "host".
            if (getDomain(callForwardingAddress, true) == removePort(accountDomain)) {
                // For the same domain, the call log keeps the domain only when showUriDomain is
                // true, and other views always drop it.
                if (isCallLog) {
                    if (!showUriDomain) {
                        callForwardingPartyId = context.resources.getString(R.string.tCallViaName, callForwardingDisplayName, removeDomain(callForwardingAddress))
                    }
                } else {
                    callForwardingPartyId = context.resources.getString(R.string.tCallViaName, callForwardingDisplayName, removeDomain(callForwardingAddress))
                }
            }
        }

        if (TextUtils.isEmpty(callForwardingDisplayName)) {
            // With no display name, this removes the first '(' and a trailing ')' from the
            // formatted text.
            callForwardingPartyId = callForwardingPartyId.replaceFirst("(","").removeSuffix(")")
        }

        return callForwardingPartyId
    }

    /**
     * Same as [SipAddressUtils.getAddress(String address, String domain, boolean emptyIfNoDomain)]
     * with emptyIfNoDomain = true
     */
    @JvmStatic
    fun getAddress(address: String, domain: String): String {
        // Kotlin resolves two-argument calls to this overload, not the one with a default
        // parameter.
        return getAddress(address, domain, true)
    }
    /**
     * Same as [SipAddressUtils.getDomain(String, boolean)] without removing the port
     */
    @JvmStatic
    fun getDomain(address: String): String {
        // Kotlin resolves one-argument calls here, and the port is kept.
        return getDomain(address, false)
    }
}
