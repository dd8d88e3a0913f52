/*
 * Builds the list of accounts shown by the account picker and rebuilds it whenever accounts, their
 * registration or channel state, or the remote call log sync state change. The screen calls
 * setAccountListConfig to set the filter, the selected id and badge display, and each rebuild
 * replaces items and fires ACCOUNT_LIST_CHANGED. Observers and the sync-state collector are
 * attached in onSubscribe and removed in onUnsubscribe, so updates arrive only between those two
 * calls.
 */
package com.lanvino.voip.ui.main.settings.accountselect

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.filters.IAccountsFilter
import com.lanvino.common.controller.accounts.core.mwi.Mwi
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.ui.main.accounts.AccountIcons
import com.lanvino.voip.ui.main.misc.createBadgeInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

class AccountSelectPresenter : AbstractPresenter() {
    enum class Events : IPresenterEventTypeEnum {
        ACCOUNT_LIST_CHANGED,
    }

    /**
     * Replaced with a new list on every rebuild, never changed in place; the screen reads it after
     * ACCOUNT_LIST_CHANGED.
     */
    var items: List<AccountSelectListItem> = emptyList()

    private var mAccountsFilter: IAccountsFilter = AccountsFilter.ALL
    private var mShowBadgeInfo = false
    private var mSelectedAccount: Account? = null
    /**
     * Holds the coroutine that collects sync-state changes, started in onSubscribe and cancelled
     * in onUnsubscribe.
     */
    var job: Job? = null

    /**
     * Looks the selected account up once, here, and then rebuilds right away so items match the
     * new config before any subscriber reads it.
     */
    fun setAccountListConfig(filter: IAccountsFilter, selectedAccountId: Int, showBadgeInfo: Boolean) {
        mAccountsFilter = filter
        mSelectedAccount = accounts.getAccount(selectedAccountId)
        mShowBadgeInfo = showBadgeInfo
        refreshAccountItemList()
    }

    /**
     * Returns -1 when the id given to setAccountListConfig matched no account (or the default -1
     * was passed), so no row is marked selected.
     */
    fun getSelectedAccountId(): Int {
        return mSelectedAccount?.getId() ?: -1
    }

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    private val accountIcons: AccountIcons
        get() = BriaSipGraph.accountIcons

    private val mwi: Mwi
        get() = BriaGraph.mwi

    private val callLogRemoteStorage: CallLogRemoteStorage
        get() = BriaGraph.remoteCallLogStorage

    private val settings: Settings
        get() = BriaGraph.settings

    /**
     * Rebuilds first so the subscriber gets the current list at once, then attaches observers for
     * later changes.
     */
    override fun onSubscribe() {
        super.onSubscribe()
        refreshAccountItemList()
        accounts.attachStateObserver(mAccountsStateObserver)
        accounts.attachChangeObserver(mAccountsChangeObserver)
        // Refresh the list whenever the remote call log sync state changes
        job = scope.launch {
            callLogRemoteStorage.state.asFlow().collect {
                refreshAccountItemList()
            }
        }
    }

    /**
     * Detaches both observers and stops the collector so no rebuild or event happens after
     * unsubscribing.
     */
    override fun onUnsubscribe() {
        super.onUnsubscribe()
        accounts.detachChangeObserver(mAccountsChangeObserver)
        accounts.detachStateObserver(mAccountsStateObserver)
        job?.cancel()
    }

    /**
     * Each call rebuilds every row from scratch for the accounts that pass mAccountsFilter. It
     * then publishes the list through items and the event.
     */
    private fun refreshAccountItemList() {
        val newItemsList: MutableList<AccountSelectListItem> = ArrayList()
        val selectedAccountId = getSelectedAccountId()
        for (account in accounts.getAccounts(mAccountsFilter)) {
            val accountIcon = accountIcons.getAccountIcon(account)
            val pushIcon = accountIcons.getPushIcon(account, false)
            val syncIcon = accountIcons.getSyncIcon(settings, callLogRemoteStorage)
            // Selection is matched by id, so a row stays selected across rebuilds even when a new
            // Account object is returned.
            val isSelected = selectedAccountId == account.getId()
            val item = AccountSelectListItem(
                account, account.getId(),
                isSelected,
                accountIcon.iconId, pushIcon.iconId, syncIcon.iconId,
                if (accountIcon.contentDescription != 0) getString(accountIcon.contentDescription) else "",
                "",
                if (syncIcon.contentDescription != 0) getString(syncIcon.contentDescription) else "",
                account.getStr(EAccountSetting.AccountName),
                createBadgeInfo(account)
            )
            newItemsList.add(item)
        }
        items = newItemsList
        firePresenterEvent(Events.ACCOUNT_LIST_CHANGED)
    }

    /**
     * Returns null when badges are off. Otherwise the new-message count goes to the top-level
     * createBadgeInfo overload, which takes a count and a context.
     */
    private fun createBadgeInfo(account: Account): BadgeInfo? {
        if (!mShowBadgeInfo) return null
        val count = Mwi.getCountOfNewMessagesFor(account)
        return createBadgeInfo(count, context)
    }

    /**
     * Any account change, whatever its argument, triggers a full rebuild.
     */
    private val mAccountsChangeObserver = IAccountsChangeObserver { _ -> refreshAccountItemList() }
    private val mAccountsStateObserver: IAccountsStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, accountState: ERegistrationState) {
            refreshAccountItemList()
        }

        override fun onChannelStateChanged(
            account: Account,
            channel: AbstractRegistrationManager.RegistrationChannelId,
            channelState: IRegistrationChannelState
        ) {
            refreshAccountItemList()
        }
    }
}
