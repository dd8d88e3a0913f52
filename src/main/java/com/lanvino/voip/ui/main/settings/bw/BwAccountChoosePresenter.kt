/*
 * Supplies the account chooser with the enabled SIP accounts as identifier and name pairs. It
 * stores the chosen identifier in the BroadWorks account id setting and asks the BroadWorks module
 * to fetch its data again. It also reports the name the module gives for the configured account.
 */
package com.lanvino.voip.ui.main.settings.bw

import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import java.io.Serializable

class BwAccountChoosePresenter : AbstractPresenter() {

    data class BwAccountChooserItem(
        val identifier: String = "",
        val name: String = ""
    ) : Serializable

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.getBroadWorksModule()

    private val settings: Settings
        get() = BriaGraph.getSettings()

    /**
     * Builds a fresh list on each call, in the order the accounts source returns them; disabled
     * accounts are skipped, so with no enabled SIP accounts the list is empty.
     */
    fun data():ArrayList<BwAccountChooserItem> {
        val data: ArrayList<BwAccountChooserItem> = ArrayList()

        val accounts = BriaGraph.getAccounts().getAccounts(AccountsFilter.SIP)

        for (it in accounts) {
            if (!it.isEnabled) {
                continue
            }
            val key = it.getIdentifier()
            val value = it.getStr(EAccountSetting.AccountName).toString()
            data.add(BwAccountChooserItem(key, value))
        }

        return data
    }

    /**
     * The setting is written before the fetch is started; when the module is null, only the
     * setting changes.
     */
    fun setBWAccount(value: String) {
        settings[ESetting.BroadWorksAccountId] = value
        broadworksModule?.fetchAllBroadworksData()
    }

    fun getBWAccountName():String {
        return broadworksModule!!.getBWAccountName()
    }
}
