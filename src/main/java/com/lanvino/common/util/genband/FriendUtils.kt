/*
 * Builds and parses friend keys of the form PREFIX|user@domain|number, where the middle field is
 * the SIP account's user name and domain. It also offers helpers for IP-versus-domain addresses
 * and per-account flags. Account data is read from BriaGraph on every access rather than cached.
 * The SIP and primary accounts are unwrapped with !!, so the helpers that use them throw when no
 * such account exists. getFriendKey produces keys, and getImTypeFromFriendKey and
 * getImAdressFromFriendKey split them on "|" to read back the first and third fields.
 */
package com.lanvino.common.util.genband

import android.content.Context
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.contacts.genband.FriendDataObject
import com.lanvino.common.controller.contacts.genband.getSoftphoneNumber
import com.lanvino.common.controller.im.ImpsUtils
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.util.Log
import java.util.regex.Pattern

object FriendUtils {
    const val PREFIX_ANONYMOUS_CALL = "*67"
    const val SIP_PREFIX = "SIP"
    const val XMPP_PREFIX = "XMPP"
    private const val LOG_TAG = "FriendUtils"
    private const val SMALL_SEPARATOR = "|"
    private const val REGEX_SMALL_SEPARATOR = "\\|"
    private val IP_PATTERN: Pattern = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$")
    const val ACCOUNT_IDENTIFIER = "ACCOUNT_IDENTIFIER"
    const val FRIEND_DISPLAY_NAME = "FRIEND_DISPLAY_NAME"
    const val FOR_GRAB = "FOR_GRAB"
    const val OFFER_VIDEO = "OFFER_VIDEO"
    const val FRIEND_NAME = "FRIEND_NAME"
    const val PREFIX_CALL = "PREFIX_CALL"
    private val accounts: IAccounts
        get() = BriaGraph.getAccounts()

    /**
     * @return <userName>@<domainOrIpAddress> of the SIP account
     * */
    val fullUserNameAndDomain: String
        get() {
            var returnValue = ""
            // The SIP account is looked up twice, and either lookup throws if no SIP account is
            // configured.
            val userName = accounts.getAccount(AccountsFilter.SIP)!!
                    .getStr(EAccountSetting.UserName)
            val domain = accounts.getAccount(AccountsFilter.SIP)!!
                    .getStr(EAccountSetting.Domain)
            returnValue = "$userName@$domain"
            return returnValue
        }

    /**
     * Trims the uri and prepends "sip:" if it is missing.
     */
    @JvmStatic
    fun addPrefixSipToUri(uri: String): String {
        val trimmed = uri.trim()
        return if (!trimmed.startsWith("sip:")) "sip:$trimmed" else trimmed
    }

    fun isDomainIpAddress(ip: String): Boolean {
        val matcher = IP_PATTERN.matcher(ip)
        return matcher.matches()
    }

    /**
     *
     * @param genbandFriendDataObject - from GENBAND contact list
     * @return "SIP|<accountUserName>@<accountDomain>|<softphoneNumber>", or "" if the object is null
     */
    @JvmStatic
    fun getFriendKey(genbandFriendDataObject: FriendDataObject?): String {
        var result = ""
        if (genbandFriendDataObject == null) {
            Log.i(LOG_TAG, "getFriendKey() - genbandFriendDataObject is null")
            result = ""
        } else {
            result = SIP_PREFIX + SMALL_SEPARATOR + fullUserNameAndDomain + SMALL_SEPARATOR + genbandFriendDataObject.getSoftphoneNumber()
        }
        return result
    }

    @JvmStatic
    fun getUserNameFromFullAddress(user: String): String {
        var result = ""
        // Without an "@" the result is "", and "user@host" gives "user".
        if (user.contains("@")) {
            result = user.substring(0, user.indexOf("@"))
        }
        return result
    }

    fun makeFullUserNameAndDomain(user: String): String {
        // Uses the primary account's domain, not the SIP account's, and throws if there is no
        // primary account.
        return "$user@${accounts.primaryAccount!!.getSettingValue(EAccountSetting.Domain)}"
    }

    /**
     *
     * @param friendKey - SIP|fromAccountuserName@From.DOMAIN|to
     * @return im scheme
     */
    @JvmStatic
    fun getImTypeFromFriendKey(friendKey: String): Int {
        var result = 0
        // The separator is escaped because a bare "|" in a regex matches the empty string.
        // "SIP|a@b|123" gives three fields and the SIP type id. A key without "|" gives one field
        // and returns 0.
        val data: Array<String> = friendKey.split(REGEX_SMALL_SEPARATOR.toRegex()).toTypedArray()
        if (data.size > 1) {
            result = if (data[0] == SIP_PREFIX) {
                ChatType.SIP.typeId
            } else if (data[0] == XMPP_PREFIX) {
                ChatType.XMPP.typeId
            } else {
                0
            }
        }
        return result
    }

    fun getImAdressFromFriendKey(friendKey: String?): String {
        var result = ""
        if (friendKey == null || friendKey.isEmpty()) {
            return result
        }
        val data: Array<String> = friendKey.split(REGEX_SMALL_SEPARATOR.toRegex()).toTypedArray()
        // Keys with fewer than three fields yield "".
        if (data.size >= 3) {
            result = data[2]
        }
        return result
    }

    fun replaceIpWithDomain(address: String, account: Account): String {
        var address = address
        var domain = ImpsUtils.getDomainFromAddress(address, true)
        if (isDomainIpAddress(domain)) {
            val i = address.indexOf("@") + 1
            domain = account.getSettingValue(EAccountSetting.Domain).toString()
            address = (address.substring(0, i)
                    + domain)
        }
        return address
    }

    fun isEnabledAddFriendForAccount(account: Account): Boolean {
        return account.getBool(EAccountSetting.GenbandAccEnablePersonalAddressBook)
    }

    @JvmStatic
    fun isCCCDEnabledForAccount(account: Account, context: Context?): Boolean {
        return false
    }

    fun getCallModeForAccount(account: Account): Int {
        // On Wi-Fi the Wi-Fi calling mode setting is read. On any other active network type, the
        // mobile data calling mode setting is read.
        return account.getInt(if (BriaGraph.getNetworkStateReceiver().activeNetworkEvent.networkType === NetworkStateReceiver.ENetworkType.WIFI) EAccountSetting.GenbandAccWifiCallingMode else EAccountSetting.GenbandMobileDataCallingMode)
    }
}
