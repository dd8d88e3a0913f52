/*
 * Adds account rules to the phone call screen presenter. Transfer is disabled when the base
 * presenter disables it or the account setting does, and the answer button is hidden when CCCD is
 * enabled for the account. The account is the primary one, or else that of the most important
 * call.
 */
package com.lanvino.voip.ui.main.contacts.genband

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.genband.FriendUtils
import com.lanvino.voip.ui.call.presenters.CallPhoneScreenPresenter

class GenbandCallPhonePresenter : CallPhoneScreenPresenter() {
    private val accounts: IAccounts
        get() = BriaGraph.accounts

    /**
     * The account is consulted only when the base returns false; if neither source gives an
     * account, the !! throws.
     */
    override fun isTransferDisabled(): Boolean {
        val disabled = super.isTransferDisabled()

        return disabled || primaryAccount!!.getBool(EAccountSetting.GenbandAccDisableCallTransfer)
    }

    /**
     * Falls back to the account of mostImportantCall only when no primary account exists, and
     * stays null if that is null too.
     */
    val primaryAccount: Account?
        get() {
            var account = accounts.primaryAccount
            if (account == null) {
                account = mostImportantCall?.let { it.account }
            }
            return account
        }

    fun shouldHideAnswerButton(): Boolean {
        val account = primaryAccount!!
        return FriendUtils.isCCCDEnabledForAccount(account, context)
    }
}
