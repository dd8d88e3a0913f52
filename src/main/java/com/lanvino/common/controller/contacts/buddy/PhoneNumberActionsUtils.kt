package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.SipAddressUtils

/**
 * Picks the account to call or message a number from.
 */
object PhoneNumberActionsUtils {

    /**
     * An address with a domain goes to the enabled SIP account of that domain; otherwise the
     * primary account, then the first registered SIP account, then the first enabled one. Null
     * when there is no enabled SIP account.
     */
    @JvmStatic
    fun getBestAccount(number: String): Account? {
        val sipAccounts = BriaGraph.accounts.getAccounts().filter { it.type == EAccountType.Sip && it.isEnabled }
        if (sipAccounts.isEmpty()) return null
        if (SipAddressUtils.isHasDomain(number)) {
            val domain = SipAddressUtils.removePort(SipAddressUtils.getDomain(number))
            sipAccounts
                .filter { SipAddressUtils.removePort(it.getStr(EAccountSetting.Domain) ?: "").equals(domain, ignoreCase = true) }
                .let { sameDomain -> sameDomain.firstOrNull { it.state == ERegistrationState.Registered } ?: sameDomain.firstOrNull() }
                ?.let { return it }
        }
        val primary = BriaGraph.accounts.primaryAccount
        if (primary != null && primary.type == EAccountType.Sip && primary.state == ERegistrationState.Registered && primary.getBool(EAccountSetting.Enabled)) {
            return primary
        }
        return sipAccounts.firstOrNull { it.state == ERegistrationState.Registered } ?: sipAccounts.first()
    }
}
