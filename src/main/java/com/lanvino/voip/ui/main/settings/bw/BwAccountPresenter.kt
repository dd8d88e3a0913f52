package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * The XSI credentials of BroadWorks. They are kept in the BroadWorks account, as the module
 * writes them on registration, or in the global XSI settings when there is no account; each change
 * reloads the BroadWorks data.
 */
class BwAccountPresenter : AbstractPresenter() {

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.getBroadWorksModule()

    private val settings: Settings
        get() = BriaGraph.getSettings()

    fun getBWAccountName(): String = broadworksModule?.getBWAccountName() ?: ""

    fun getBWUsername(): String = broadworksModule?.getBWUserName() ?: ""

    fun getBWPassword(): String = broadworksModule?.getBWPassword() ?: ""

    fun setBWUsername(value: String) = store(EAccountSetting.BwUserName, ESetting.BroadWorksXsiUsername, value)

    fun setBWPassword(value: String) = store(EAccountSetting.BwPassword, ESetting.BroadWorksXsiPassword, value)

    private fun store(accountSetting: EAccountSetting, globalSetting: ESetting, value: String) {
        val account = broadworksModule?.getBWAccount()
        if (account != null) {
            val transaction: AccountData.Transaction = account.data.transaction
            transaction.set(accountSetting, value)
            BriaGraph.getAccounts().updateAccount(account, transaction)
        } else {
            settings[globalSetting] = value
        }
        broadworksModule?.fetchAllBroadworksData()
    }
}
