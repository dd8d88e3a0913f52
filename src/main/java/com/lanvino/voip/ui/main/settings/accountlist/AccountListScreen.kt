/*
 * Shows the user's accounts in a list and routes taps, long presses, toggles and the add button to
 * the presenter or to dialogs. onCreate builds the adapter from the presenter's cached data plus a
 * live stream; the KotlinFlow setting chooses between a Kotlin Flow and an Rx source, both here
 * and for the visibility streams in onStart. Adding an account goes through the templates screen
 * for a result, then opens the details dialog in create mode, while tapping an item opens that
 * same dialog in edit mode. A delete shows an undo bar whose callbacks either revert the deletion
 * or forget it, and onStop forgets any pending undo before unsubscribing from the presenter.
 */
package com.lanvino.voip.ui.main.settings.accountlist

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.customelements.internal.views.undo.UndoActionView
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.onClick
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.databinding.AccountListScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.accountlist.AccountListPresenter.Item.AccountItem
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx2.asFlowable

class AccountListScreen : AbstractScreen<AccountListPresenter, AccountListScreenBinding>(), UndoActionView.UndoActionListener {
	companion object {
		/**
		 * Duration handed to the undo bar that appears after an account is deleted.
		 */
		private const val DELETE_UNDO_DURATION = 4000 /* 4 secs */

		/**
		 * Dialog ids passed to showDialog and matched again in createDialog, so each must differ
		 * from the other.
		 */
		private const val DIALOG_ACCOUNT_DETAILS = 0xD00002
		private const val DIALOG_ACCOUNT_DEBUG_INFO = 0xD00003
		private const val KEY_RECYCLER_LAYOUT_STATE = "KEY_RECYCLER_LAYOUT_STATE"
		private const val KEY_ACCOUNT_IDENTIFIER = "KEY_ACCOUNT_IDENTIFIER"
	}

	/**
	 * Assigned in onCreate and used in onStart, so onCreate must run first or a lateinit access
	 * error is thrown.
	 */
	private lateinit var adapter: AccountListAdapter
	/**
	 * Read from BriaGraph on every access instead of being cached in the screen.
	 */
	private val branding: Branding
		get() = BriaGraph.branding

	override fun getPresenterClass(): Class<out AccountListPresenter> {
		return AccountListPresenter::class.java
	}

	override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = AccountListScreenBinding.inflate(inflater)

	public override fun onCreate(stateBundle: Bundle?) {
		super.onCreate(stateBundle)

		// emptiness
		binding.accountListAddAccount.setVisible(presenter.shouldShowAddButton())
		// The long empty-list text is used when the add button is visible, and the short text when
		// it is not.
		binding.accountListNoAccounts.setText(if (presenter.shouldShowAddButton()) com.lanvino.voip.R.string.tThereAreNoActiveAccounts else R.string.tThereAreNoActiveAccountsShort)

		// recycler
		binding.accountListAccounts.layoutManager = PatchedLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
		// The cached data lets the list render at once, and the stream supplies later updates.
		adapter = AccountListAdapter(
			scope, presenter.cachedData, if (BriaGraph.settings.getBool(ESetting.KotlinFlow)) presenter.getDataFlow().asFlowable() else presenter.getData(),
			::onItemClick, ::onItemLongClick, ::onItemToggled, branding
		)
		binding.accountListAccounts.adapter = adapter
		// On API 33 and later the typed getParcelable is used, and older versions fall back to the
		// deprecated call; a null bundle yields a null state.
		val restoredRecyclerState: Parcelable? = stateBundle?.let {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				it.getParcelable(KEY_RECYCLER_LAYOUT_STATE, Parcelable::class.java)
			else
				@Suppress("DEPRECATION") it.getParcelable<Parcelable>(KEY_RECYCLER_LAYOUT_STATE)
		}
		binding.accountListAccounts.layoutManager?.onRestoreInstanceState(restoredRecyclerState)

		//fab
		binding.accountListAddAccount.onClick {
			showScreenForResult(EMainScreenList.ACCOUNT_TEMPLATES_LIST)
		}
	}

	override fun onStart(stateBundle: Bundle?) {
		super.onStart(stateBundle)
		// Registers this screen for presenter events; onStop undoes this with unsubscribe.
		presenter.subscribe(this)

		if (BriaGraph.settings.getBool(ESetting.KotlinFlow)) {
			// The empty text and the list each follow their own presenter stream, and every
			// emitted value is logged first.
			presenter.getNoAccountsVisibleFlow().onEach(::log).collectOnStart(scope) {
				binding.accountListNoAccounts.setVisible(it)
			}
			presenter.getRecyclerVisibleFlow().onEach(::log).collectOnStart(scope) { binding.accountListAccounts.setVisible(it) }
		} else {
			// The Rx subscriptions are tied to mStartStopDisposables, the same container the
			// adapter receives below.
			presenter.getNoAccountsVisible().doOnNext(::log).subscribeOnStart(mStartStopDisposables) {
				binding.accountListNoAccounts.setVisible(it)
			}
			presenter.getRecyclerVisible().doOnNext(::log).subscribeOnStart(mStartStopDisposables) {
				binding.accountListAccounts.setVisible(it)
			}
		}

		adapter.onStart(mStartStopDisposables)
	}

	override fun onPresenterEvent(event: PresenterEvent) {
		// The event type is cast to Events, so any other type throws ClassCastException.
		when (val events = event.type as AccountListPresenter.Events) {
			is AccountListPresenter.Events.AccountDeleteSuccess ->
				undoAction?.let {
					it.setButtonText(R.string.undo_action)
						.setDuration(DELETE_UNDO_DURATION)
						.setMessageText(events.message)
						.setListener(this)
						.show(if (AndroidUtils.getDeviceType(activity) == 1) 2 else 1)
				}
			is AccountListPresenter.Events.Toast -> toastLong(events.message)
		}
	}

	override fun recolorViews(branding: Branding) {
		super.recolorViews(branding)
		branding.colorFloatingActionButton(binding.accountListAddAccount, ESetting.ColorBrandDefault)
	}

	override fun onPause(beforeSaveState: Boolean) {
		super.onPause(beforeSaveState)
		// Detaches the listener, so undo clicks and hides no longer reach this screen while it is
		// paused.
		undoAction?.setListener(null)
	}

	override fun getTitle(): String = activity.getString(com.lanvino.voip.R.string.tAccounts)

	override fun onSaveState(stateBundle: Bundle) {
		super.onSaveState(stateBundle)
		// Saves the scroll state under the key that onCreate reads back.
		stateBundle.putParcelable(KEY_RECYCLER_LAYOUT_STATE, binding.accountListAccounts.layoutManager?.onSaveInstanceState())
	}

	override fun onStop(beforeSaveState: Boolean) {
		super.onStop(beforeSaveState)
		// Dropping the pending undo here means a deletion can no longer be reverted once the
		// screen stops.
		presenter.forgetUndoAccount()
		presenter.unsubscribe(this)
	}

	private fun onItemClick(itemData: AccountItem) {
		// The details dialog opens only when the presenter allows it, in edit mode and with the
		// account id.
		if (presenter.canShowAccountDetails(itemData.id)) {
			val args = Bundle()
			args.putString("mode", "edit")
			args.putInt("account", itemData.id)

			showDialog(DIALOG_ACCOUNT_DETAILS, args)
		}
	}

	private fun onItemLongClick(item: AccountItem, view: View) {
		// inflate
		val menu = PopupMenu(activity, view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
		menu.inflate(R.menu.account_operations)

		// set availability
		menu.menu.apply {
			// Each menu option is shown or hidden per account, and the debug option appears only
			// in debug builds.
			findItem(R.id.account_option_set_primary).isVisible = presenter.canSetAsPrimary(item.id)
			findItem(R.id.account_option_delete).isVisible = presenter.canDeleteAccount(item.id)
			findItem(R.id.account_option_debug_info).isVisible = Utils.Build.isDebug(activity)
		}

		// setup handler
		menu.onMenuItemClickWithCatch {
			// Unknown item ids are ignored through the else branch.
			when (it.itemId) {
				R.id.account_option_set_primary -> presenter.setPrimary(item.id)
				R.id.account_option_delete -> presenter.deleteAccount(item.id)
				// The identifier travels in the dialog bundle, and createDialog reads it back with
				// an empty default.
				R.id.account_option_debug_info -> showDialog(DIALOG_ACCOUNT_DEBUG_INFO, Bundle().apply { putString(KEY_ACCOUNT_IDENTIFIER, item.identifier) })
				else -> Unit
			}
		}

		// show
		showPopupMenu(menu)
	}

	override fun createDialog(whatDialog: Int, data: Bundle?): Dialog? =
		when (whatDialog) {
			DIALOG_ACCOUNT_DETAILS -> {
				ScreenHolderDialog.builder(activity).screen(EMainScreenList.ACCOUNT_DETAILS).style(4).bundle(data).build()
			}
			DIALOG_ACCOUNT_DEBUG_INFO -> {
				// With no data bundle, creation is left to the superclass.
				data?.let {
					AlertDialog.Builder(activity).setTitle("Account debug info").setMessage(presenter.getAccountDebugInfo(it.getString(KEY_ACCOUNT_IDENTIFIER, "")))
							.setPositiveButton(R.string.tOk, null).setCancelable(true).create()
				} ?: super.createDialog(whatDialog, data)
			}
			else -> super.createDialog(whatDialog, data)
		}

	override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog =
		if (whichScreen == EMainScreenList.ACCOUNT_TEMPLATES_LIST)
			ScreenHolderDialog.builder(activity).screen(whichScreen).style(4).bundle(data).build()
		else
			super.createDialogForResult(whichScreen, data)

	override fun onNewMessageObject(receivedMessage: Any, receivedFromScreen: IScreenEnum) {
		if (receivedFromScreen == EMainScreenList.ACCOUNT_TEMPLATES_LIST) {
			// The cast assumes the templates screen sends a Result, so a different message type
			// throws ClassCastException.
			val result = receivedMessage as AccountTemplateListScreen.Result
			showDialog(
				DIALOG_ACCOUNT_DETAILS, Bundle().also {
					it.putString("mode", "create")
					// Passes the chosen template's name so that the details dialog opens in create
					// mode with that template.
					it.putString("template", result.accountTemplate.name)
				}
			)
		} else {
			super.onNewMessageObject(receivedMessage, receivedFromScreen)
		}
	}

	override fun onUndoClicked() {
		// Undo tapped: the presenter restores the deleted account.
		presenter.revertUndoAccount()
	}

	override fun onUndoHidden() {
		// The undo bar closed without a tap, so the presenter stops holding the deleted account.
		presenter.forgetUndoAccount()
	}

	private fun onItemToggled(item: AccountItem, nowEnabled: Boolean) {
		// The switch state is forwarded as-is, keyed by the account id.
		presenter.setAccountEnabled(item.id, nowEnabled)
	}
}

/** Logs the values the list screen follows (visibility of the list and of the empty text). */
private fun log(value: Any?) {
	// Prefixes each value with the screen name so it can be told apart in the debug log.
	Log.d("AccountListScreen - $value")
}
