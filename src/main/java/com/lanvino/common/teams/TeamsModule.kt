package com.lanvino.common.teams

import android.content.Context
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.util.Utils

/**
 * The Teams brand: its team members are the buddies of the hardwired XMPP account, shown on their
 * own tab instead of the roster.
 */
class TeamsModule(private val context: Context, private val accounts: IAccounts) {

    val featureEnabled: Boolean
        get() = Utils.Brands.isBriaTeamsBrand(context)

    fun isBuddyFromTeam(buddy: Buddy): Boolean {
        if (!featureEnabled || buddy !is XmppBuddy) return false
        return accounts.getAccount(buddy.key.accountIdentifier)?.getBool(EAccountSetting.Hardwired) == true
    }
}
