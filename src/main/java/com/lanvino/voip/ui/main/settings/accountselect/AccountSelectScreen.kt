/*
 * A picker screen that lists accounts through AccountSelectPresenter and returns the tapped
 * account as a Result. Its config Bundle supplies a filter type, a selected account id, a badge
 * flag and a title. applyScreenConfig reads these and passes them to the presenter on create and
 * on each new config. The screen subscribes to the presenter in onStart and unsubscribes in
 * onStop. While subscribed, each ACCOUNT_LIST_CHANGED event pushes presenter.items into the
 * adapter.
 */
package com.lanvino.voip.ui.main.settings.accountselect

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.filters.IAccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.databinding.AccountSelectListV2Binding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R

class AccountSelectScreen : AbstractScreen<AccountSelectPresenter, AccountSelectListV2Binding>() {

    /**
     * Stored in the config under KEY_FILTER and turned into an account filter by
     * findAccountFilter.
     */
    enum class FilterType {
        FILTER_ALL,
        FILTER_SIP_ACTIVE,
        ActiveSipOrSmsApi,
        FILTER_SIP_ENABLED,
        FILTER_IM_ACTIVE_NO_HARDWIRED,
        FILTER_SMS_ACTIVE
    }

    /**
     * Object result handed back when the screen is dismissed by a tap.
     */
    class Result(val account: Account)

    private lateinit var adapter: AccountSelectListAdapter

    private val coloring: Coloring
        get() = BriaGraph.coloring

    private val branding: Branding
        get() = BriaGraph.branding

    override fun onPresenterEvent(presenterEvent: PresenterEvent) {
        // The cast assumes this presenter fires only its own Events values.
        when (presenterEvent.type as AccountSelectPresenter.Events) {
            AccountSelectPresenter.Events.ACCOUNT_LIST_CHANGED -> adapter.setItems(presenter.items)
        }
    }

    override fun getPresenterClass(): Class<out AccountSelectPresenter> {
        return AccountSelectPresenter::class.java
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): AccountSelectListV2Binding {
        return AccountSelectListV2Binding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the adapter is built, because setAccountListConfig fills
        // presenter.items, which becomes the adapter's first list.
        applyScreenConfig(savedInstanceState)
        binding.dialogScreenTitleContainer.dialogScreenTitle.text =
            savedInstanceState?.getString(KEY_TITLE) ?: getString(R.string.tAccChooserDialog)
        adapter = AccountSelectListAdapter(presenter.items, ::onItemClick, coloring, branding)
        binding.accountSelectList.layoutManager = LinearLayoutManager(activity)
        binding.accountSelectList.adapter = adapter
    }

    override fun onNewConfig(screenConfig: Bundle?) {
        super.onNewConfig(screenConfig)
        applyScreenConfig(screenConfig)
        // Refreshes the title after a new config is applied.
        this@AccountSelectScreen.updateTitle()
    }

    private fun applyScreenConfig(config: Bundle?) {
        // A missing Bundle, a missing key or a value of another type all fall back to FILTER_ALL.
        // For example, a null config gives FILTER_ALL, id -1 and no badges.
        val filterTypeArgument: FilterType = config?.let {
            // From API 33 the typed getSerializable overload is used. Older versions use the
            // untyped call, and the safe cast sends any other type to the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(KEY_FILTER, FilterType::class.java) ?: FilterType.FILTER_ALL
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(KEY_FILTER) as? FilterType ?: FilterType.FILTER_ALL
            }
        } ?: FilterType.FILTER_ALL

        val selectedAccount = config?.getInt(KEY_SELECTED_ACCOUNT, -1) ?: -1
        val showBadgeInfo = config?.getBoolean(KEY_SHOW_BADGE_INFO, false) ?: false

        presenter.setAccountListConfig(findAccountFilter(filterTypeArgument), selectedAccount, showBadgeInfo)
    }

    override fun onStart(previousScreenResult: Bundle?) {
        super.onStart(previousScreenResult)
        // Subscribing makes the presenter rebuild and fire an event, so the adapter is refreshed
        // each time the screen starts.
        presenter.subscribe(this)
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        // Unsubscribing stops list updates while the screen is stopped.
        presenter.unsubscribe(this)
    }

    override fun getTitle(): String? =
        null

    private fun findAccountFilter(option: FilterType): IAccountsFilter {
        // The when covers every FilterType, so adding an enum value needs a matching branch here.
        return when (option) {
            FilterType.FILTER_SIP_ACTIVE -> AccountsFilter.ACTIVE_SIP
            // Built inline: an account passes only if its type is Sip or SmsApi and its state is
            // Registered.
            FilterType.ActiveSipOrSmsApi -> IAccountsFilter { account -> setOf(EAccountType.Sip,
                EAccountType.SmsApi).contains(account.type)
                    && account.state == ERegistrationState.Registered}

            FilterType.FILTER_SIP_ENABLED -> AccountsFilter.ENABLED_SIP
            FilterType.FILTER_SMS_ACTIVE -> AccountsFilter.ACTIVE_SMS
            FilterType.FILTER_IM_ACTIVE_NO_HARDWIRED -> AccountsFilter.ACTIVE_IM_NO_HARDWIRED
            FilterType.FILTER_ALL -> AccountsFilter.ALL
        }
    }

    /**
     * Closes the screen with the account of the tapped row as the result.
     */
    fun onItemClick(item: AccountSelectListItem) {
        dismissWithObjectResult(Result(item.account))
    }

    companion object {
        /**
         * Bundle keys a caller uses to configure this screen; KEY_SELECTED_ACCOUNT holds an Int
         * account id.
         */
        const val KEY_FILTER = "ACCOUNT_FILTER"
        const val KEY_SELECTED_ACCOUNT = "ACCOUNT_ID"
        const val KEY_TITLE = "SCREEN_TITLE"
        const val KEY_SHOW_BADGE_INFO = "SHOW_BADGE_INFO"
    }
}
