/*
 * Backs the voicemail screen with queries for enabled SIP accounts, GUI visibility and new-message
 * counts, and it places voicemail calls through the phone controller. Each dependency is read from
 * BriaGraph on every access. onCreate registers the presenter as an accounts observer and
 * onDestroy unregisters it, so change events arrive only between those calls and are passed on as
 * VM_STATUS_UPDATED.
 */
package com.lanvino.voip.ui.call

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.mwi.Mwi
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.branding.GuiVisibilityStore
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import io.reactivex.Observable

class VoiceMailPresenter : AbstractPresenter(), IAccountsChangeObserver {

    /**
     * These getters query BriaGraph on each access instead of caching the result.
     */
    private val guiVisibilityStore : GuiVisibilityStore
        get() = BriaGraph.guiVisibilityStore

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val phoneCtrl: PhoneController
        get() = BriaGraph.phoneCtrl

    private val mwi : Mwi
        get() = BriaGraph.mwi

    public override fun onCreate() {
        super.onCreate()
        accounts.attachChangeObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        accounts.detachChangeObserver(this)
    }

    fun areMessagesHidden() : Boolean {
        // The check compares by identity with Hidden, so any other visibility value counts as
        // shown.
        return guiVisibilityStore.getGuiVisibilities().get(EGuiElement.getValue("VoiceMailMessages_GuiKey")) === EGuiVisibility.Hidden
    }


    fun getAccountList() : List<Account> {
        return accounts.getAccounts(AccountsFilter.ENABLED_SIP)
    }

    fun callVoiceMail(account : Account) : String? {
        return phoneCtrl.callVoiceMail(account)
    }

    override fun onAccountsChanged(changes: AccountsChangeInfo) {
        // Every account change fires the same event, and the changes argument is not inspected.
        firePresenterEvent(VoiceMailPresenterEvents.VM_STATUS_UPDATED)
    }

    fun getBadgeObservableWithInitialValue() : Observable<Mwi.MessageCount> {
        // Returns the Mwi stream as is, with no mapping or subscription added here.
        return mwi.totalCountOfNewMessagesObservableWithInitialValue
    }

    /**
     * VM_STATUS_UPDATED, the only event type, is fired from onAccountsChanged.
     */
    enum class VoiceMailPresenterEvents : IPresenterEventTypeEnum {
        VM_STATUS_UPDATED
    }
}
