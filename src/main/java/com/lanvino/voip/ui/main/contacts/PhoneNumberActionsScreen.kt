/*
 * A dialog screen that lists actions for a contact's phone numbers and reacts to what the
 * presenter decides. onCreate reads the incoming Bundle through applyScreenConfig, which hands the
 * mode, quick access action, account id, numbers, name and source path to the presenter, and then
 * binds the adapter to presenter.items. onStart subscribes to the presenter and sets the account
 * picker's visibility, and onStop unsubscribes. Presenter events either refresh the list and
 * account row, or navigate to the dialer or conversation, show a toast, or just close the dialog.
 * Changing the account opens the account selector for a result, writes the chosen id back into the
 * stored Bundle and applies the configuration again.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PhoneNumberActionBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.accountselect.AccountSelectScreen

class PhoneNumberActionsScreen : AbstractScreen<PhoneNumberActionsPresenter, PhoneNumberActionBinding>() {

    private val branding: Branding
        get() = BriaGraph.branding

    private val coloring: Coloring
        get() = BriaGraph.coloring

    private val accountContainer
        get() = binding.phoneNumberActionAccountContainer

    private val accountName
        get() = binding.phoneNumberActionAccountName

    private val accountChange
        get() = binding.phoneNumberActionAccountChange

    private val recyclerView
        get() = binding.phoneNumberActionList

    /**
     * Assigned in onCreate, so a REFRESH_SCREEN event that reached refreshUi earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: PhoneNumberActionsAdapter

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = PhoneNumberActionBinding.inflate(inflater)

    override fun onPresenterEvent(event: PresenterEvent) {
        // The cast assumes every event type is a PhoneNumberActionsPresenter.Events value; any
        // other type throws ClassCastException here rather than reaching the else branch.
        when (event.type as PhoneNumberActionsPresenter.Events) {
            PhoneNumberActionsPresenter.Events.REFRESH_SCREEN -> { refreshUi() }
            PhoneNumberActionsPresenter.Events.SHOW_DIALER -> {                //Go to dialer and close dialog
                // The event data must be a Bundle, which becomes the arguments of the dialer flow.
                coordinator.flow(event.data as Bundle).goTo(EMainScreenList.DIALER)
                dismissScreenHolderDialog()
            }
            PhoneNumberActionsPresenter.Events.SHOW_INFO -> {                  //Toast info data and close dialog
                toastLong(event.data as String)
                dismissScreenHolderDialog()
            }
            PhoneNumberActionsPresenter.Events.DISMISS_DIALOG -> {             // dismiss dialog
                dismissScreenHolderDialog()
            }
            PhoneNumberActionsPresenter.Events.GO_TO_CHAT -> {
                coordinator.flow(event.data as Bundle).goTo(EMainScreenList.CONVERSATION)
                dismissScreenHolderDialog()
            }
            else -> {  }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyScreenConfig(savedInstanceState)
        accountChange.onClick { changeAccount() }

        adapter = PhoneNumberActionsAdapter(::onItemClick, branding, coloring)
        // Seeds the list with the items the presenter has right after setConfiguration; later
        // changes arrive through REFRESH_SCREEN.
        adapter.items = presenter.items

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    /**
     * Holds the last applied Bundle so an account change can edit it and apply it again; it stays
     * null when onCreate gets no Bundle, and then changeAccount sends -1 and account results are
     * ignored.
     */
    private var mConfig: Bundle? = null
    protected fun applyScreenConfig(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Falls back to -1 when the Bundle has no selected account.
            val accountId = it.getInt(KEY_SELECTED_ACCOUNT, -1)
            // API 33 and above use the typed getters; older versions use the untyped ones and
            // cast.
            val phoneNumbers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList(KEY_PHONE_NUMBERS, PhoneNumber::class.java)
            } else {
                it.getParcelableArrayList(KEY_PHONE_NUMBERS)
            }
            val name = it.getString(KEY_CONTACT_NAME, null)
            val sourcePath: String = it.getString(SOURCE_PATH, "")
            val mode: PhoneNumberActionsPresenter.Mode =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable(
                        MODE,
                        PhoneNumberActionsPresenter.Mode::class.java
                    )
                } else {
                    it.getSerializable(MODE) as PhoneNumberActionsPresenter.Mode?
                } ?: PhoneNumberActionsPresenter.Mode.Basic
            val quickAccessAction: ContactDisplayPresenter.QuickAccessAction? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable(
                        QUICK_ACCESS_ACTION,
                        ContactDisplayPresenter.QuickAccessAction::class.java
                    )
                } else {
                    it.getSerializable(QUICK_ACCESS_ACTION) as ContactDisplayPresenter.QuickAccessAction?
                }
            presenter.setConfiguration(
                mode,
                quickAccessAction,
                accountId,
                phoneNumbers ?: arrayListOf(),
                name,
                sourcePath
            )
            // The same Bundle instance is kept, so changes made in onNewMessageObject go into it
            // directly.
            mConfig = it
        }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        presenter.subscribe(this)
        // Each emission sets visibility from presenter.mode only: QuickAccess hides the container
        // and change control, and every other mode shows both.
        presenter.isAccountPickerVisible().subscribeOnStart(mStartStopDisposables) { visibile ->
            if (presenter.mode == PhoneNumberActionsPresenter.Mode.QuickAccess) {
                accountChange.setVisible(false)
                accountContainer.visibility = View.GONE
            } else {
                accountContainer.visibility = View.VISIBLE
                accountChange.setVisible(true)
            }
        }
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.rippleOnTouchUnbounded(accountChange, ESetting.ColorBrandDefault)
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        // Balances the subscribe in onStart, so events don't arrive while the screen is stopped.
        presenter.unsubscribe(this);
    }

    override fun onDestroy(isFinishing: Boolean) {
        super.onDestroy(isFinishing)
        destroyPresenter();
    }

    override fun getTitle() = getString(R.string.tEmptyString)

    //---------------------------------------------------------------------------------------------
    // p r i v a t e

    private fun changeAccount() {
        // Capacity 2 matches the two entries put below; the current account id comes from mConfig,
        // or -1 when none is set.
        val config = Bundle(2).apply {
            putInt(
                "ACCOUNT_ID",
                mConfig?.getInt(KEY_SELECTED_ACCOUNT, -1) ?: -1
            )
            putSerializable(
                "ACCOUNT_FILTER",
                AccountSelectScreen.FilterType.ActiveSipOrSmsApi
            )
        }
        // REQ_ACCOUNT_SELECT tags this request; the selection is handled in onNewMessageObject.
        showScreenForResult(EMainScreenList.ACCOUNT_SELECT, REQ_ACCOUNT_SELECT, config)
    }

    override fun onNewMessageObject(message: Any, sender: IScreenEnum) {
        when (message) {
            is AccountSelectScreen.Result -> {
                // For example, choosing account 5 writes 5 under KEY_SELECTED_ACCOUNT, and
                // applyScreenConfig reads every key again and calls setConfiguration with
                // accountId 5.
                mConfig?. let {
                    it.putInt(KEY_SELECTED_ACCOUNT, message.account.id)
                    applyScreenConfig(mConfig)
                }
            }
            else -> super.onNewMessageObject(message, sender)
        }
    }

    private fun onItemClick(item: PhoneNumberActionsPresenter.Item) {
        presenter.onActionSelected(item)
    }

    private fun refreshUi() {
        adapter.items = presenter.items      // refresh data set
        // Redraws the whole list, since the item list may have been replaced entirely.
        adapter.notifyDataSetChanged()

        // account picker status / name
        if (presenter.mode == PhoneNumberActionsPresenter.Mode.QuickAccess) {
            accountContainer.visibility = View.GONE
            // Clears the name so a previous account's text does not stay behind a hidden row.
            accountName.text = ""
        } else {
            accountContainer.visibility = View.VISIBLE
            accountName.text = presenter.activeAccountName
        }
    }

    //---------------------------------------------------------------------------------------------
    // c o m p a n i o n

    override fun getPresenterClass(): Class<PhoneNumberActionsPresenter> = PhoneNumberActionsPresenter::class.java

    companion object {
        const val MODE = "MODE"
        const val QUICK_ACCESS_ACTION = "QUICK_ACCESS_ACTION"
        /**
         * The stored key text differs from the constant's name, so callers must use the constant
         * and not a literal.
         */
        const val KEY_PHONE_NUMBERS = "KEY_PHONE_NUMBER"
        const val KEY_CONTACT_NAME = "KEY_CONTACT_NAME"
        const val KEY_SELECTED_ACCOUNT = "KEY_SELECTED_ACCOUNT"
        const val SOURCE_PATH = "SOURCE_PATH"
        private const val REQ_ACCOUNT_SELECT = 8
    }
}
