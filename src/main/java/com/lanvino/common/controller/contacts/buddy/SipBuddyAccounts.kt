package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.Server
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.rx.Optional

/**
 * Finds the SIP account a SIP buddy is reached through: SIP buddies belong to a server, not to an
 * account.
 */
class SipBuddyAccounts(private val accounts: IAccounts) {

    /**
     * A registered SIP account with IM and presence on whose domain is this server; the primary
     * account wins when several fit.
     */
    fun findRegisteredAccountForServer(server: Server): Optional<Account> {
        val candidates = accounts.getAccounts()
            .filter { it.type == EAccountType.Sip }
            .filter { it.state == ERegistrationState.Registered }
            .filter { it.getBool(EAccountSetting.IsIMPresence) }
            .filter { Server.tryCreateFromString(it.getStr(EAccountSetting.Domain)) == server }
        val account = candidates.firstOrNull { accounts.isPrimaryAccount(it) } ?: candidates.firstOrNull()
        return Optional.fromNullable(account)
    }
}
