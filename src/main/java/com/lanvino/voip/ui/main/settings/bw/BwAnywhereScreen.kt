/*
 * Shows the Anywhere switch and the location list from the presenter, and sends each user edit
 * back to it. updateUI reads both again. It runs on create, on each UPDATE_UI event while the
 * screen is started, and after a change or removal made in a dialog. Edits go through two dialogs
 * keyed by the ids in the companion object. A dialog's item travels in its Bundle as a
 * Serializable, so one dialog both adds a location (no item) and changes one (an item).
 */
package com.lanvino.voip.ui.main.settings.bw

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BwAnywhereLayoutBinding
import java.io.Serializable

/**
 * BroadWorks Anywhere: whether click-to-dial calls alert all locations, and the list of the
 * user's locations (phone numbers), which can be added, changed and removed.
 */
class BwAnywhereScreen : AbstractScreen<BwAnywherePresenter, BwAnywhereLayoutBinding>() {

    private lateinit var mAdapter: BwAnywhereAdapter

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = BwAnywhereLayoutBinding.inflate(inflater)

    override fun getTitle() = getString(R.string.t_broadworks_anywhere)

    override fun getPresenterClass(): Class<out BwAnywherePresenter> = BwAnywherePresenter::class.java

    /**
     * Only UPDATE_UI is handled here; every other event is dropped.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type == BwAnywherePresenter.Events.UPDATE_UI) {
            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.bwAnywhereRecycler.layoutManager = PatchedLinearLayoutManager(activity)
        mAdapter = BwAnywhereAdapter({ onItemClicked(it) }, { onRemoveItemClicked(it) })
        binding.bwAnywhereRecycler.adapter = mAdapter
        updateUI()

        binding.bwAnywhereEnabledContainer.onClick {
            // A tap anywhere on the row flips the switch. The new state is then read back from the
            // switch and sent to the presenter.
            binding.bwAnywhereSwitchId.isChecked = !binding.bwAnywhereSwitchId.isChecked
            presenter.setAnywhereEnabled(binding.bwAnywhereSwitchId.isChecked)
        }

        binding.bwAnywhereAddButton.onClick {
            // An empty Bundle carries no item, so the dialog opens to add a location.
            showDialog(PHONE_ITEM_DIALOG, Bundle())
        }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    private fun updateUI() {
        binding.bwAnywhereSwitchId.isChecked = presenter.isAnywhereEnabled
        mAdapter.setData(presenter.data())
    }

    /**
     * From API 33 the typed getSerializable is used; older versions use the deprecated untyped
     * call and a cast. Either way the result is null when the Bundle or the key is missing.
     */
    private fun itemOf(data: Bundle?): BwAnywhereAdapterItem? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data?.getSerializable(KEY_ANYWHERE_ITEM, BwAnywhereAdapterItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            data?.getSerializable(KEY_ANYWHERE_ITEM) as BwAnywhereAdapterItem?
        }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        // With an item the dialog changes that location's number, without one it adds a location.
        val item = itemOf(data)
        return when (which) {
            PHONE_ITEM_DIALOG -> {
                val editText = EditText(activity)
                editText.inputType = InputType.TYPE_CLASS_PHONE
                // In add mode the item is null, and setText(null) leaves the field empty.
                editText.setText(item?.phoneNumber)
                showKeyboard(editText)
                AlertDialog.Builder(activity)
                    .setView(editText)
                    .setNegativeButton(R.string.tCancel, null)
                    .setPositiveButton(R.string.tOk) { _, _ ->
                        val number = editText.text.toString().trim()
                        // The number is trimmed first, so an entry of only spaces counts as empty.
                        // The dialog closes either way, and an empty entry is not saved.
                        if (number.isEmpty()) {
                            toastShort(R.string.tInvalidEmptyPhoneNumber)
                        } else if (item == null) {
                            presenter.createAnywhereLocationItem(number)
                        } else {
                            presenter.modifyAnywhereItem(item, number)
                            updateUI()
                        }
                        dismissDialog(which)
                    }
                    .setCancelable(false)
                    .create()
            }

            REMOVE_ITEM_DIALOG ->
                AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.tChatRoomRemove) + " " + item?.phoneNumber + "?")
                    .setNegativeButton(R.string.tNo, null)
                    .setPositiveButton(R.string.tYes) { _, _ ->
                        presenter.removeAnywhereLocationItem(item)
                        updateUI()
                        dismissDialog(which)
                    }
                    .setCancelable(false)
                    .create()

            else -> super.createDialog(which, data)
        }
    }

    private fun onItemClicked(item: BwAnywhereAdapterItem) {
        // The item goes in the Bundle so createDialog can prefill the number and know which
        // location to change.
        showDialog(PHONE_ITEM_DIALOG, Bundle().apply { putSerializable(KEY_ANYWHERE_ITEM, item) })
    }

    private fun onRemoveItemClicked(item: BwAnywhereAdapterItem) {
        showDialog(REMOVE_ITEM_DIALOG, Bundle().apply { putSerializable(KEY_ANYWHERE_ITEM, item) })
    }

    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        // The keyboard is asked for 250 ms later, once the dialog holding the field is on screen.
        // A request made while the field is not yet in a shown window may have no effect.
        post({
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }, 250)
    }

    /** One location of the list; Serializable so it can travel in the dialog Bundle. */
    data class BwAnywhereAdapterItem(val phoneNumber: String = "") : Serializable

    companion object {
        /**
         * Ids passed to showDialog and matched in createDialog; any other id goes to the
         * superclass.
         */
        private const val PHONE_ITEM_DIALOG = 10485890
        private const val REMOVE_ITEM_DIALOG = 10485891
        private const val KEY_ANYWHERE_ITEM = "KEY_ANYWHERE_ITEM"
    }
}
