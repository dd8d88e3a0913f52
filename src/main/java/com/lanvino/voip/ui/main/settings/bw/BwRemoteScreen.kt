/*
 * Edits the remote office setting through the presenter, which holds a working copy taken from the
 * BroadWorks module's remote office data. That copy is taken only on a fresh start. onSaveState
 * leaves a marker in the state bundle, and when onCreate finds it, setNewTemp is skipped, so the
 * presenter's copy is not reset from the module. updateUI redraws the switch, the number and the
 * number row's visibility from the presenter. It runs after each change and on each UPDATE_UI
 * event while the screen is started.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BwRemoteLayoutBinding

/**
 * Remote office: calls are taken at another phone number. The number row shows only while the
 * feature is on.
 */
class BwRemoteScreen : AbstractScreen<BwRemotePresenter, BwRemoteLayoutBinding>() {

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.getBroadWorksModule()

    /**
     * onCreate only checks whether this key is present; the 0 stored under it is not read.
     */
    private val BW_SAVED_KEY = "BW_SAVED_KEY"

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = BwRemoteLayoutBinding.inflate(inflater)

    override fun getTitle() = getString(R.string.t_remote_office)

    override fun getPresenterClass(): Class<out BwRemotePresenter> = BwRemotePresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type == BwRemotePresenter.Events.UPDATE_UI) {
            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null || !savedInstanceState.containsKey(BW_SAVED_KEY)) {
            // Both the module and its remote office data must exist here; if either is null, the
            // !! throws.
            presenter.setNewTemp(broadworksModule!!.remoteOffice!!)
        }
        updateUI()

        binding.bwRemoteActivContainerId.onClick {
            // The row's tap flips the switch. updateUI then shows or hides the number row to match
            // the new state.
            binding.bwRemoteActivSwitchId.isChecked = !binding.bwRemoteActivSwitchId.isChecked
            presenter.setActiveEnabled(binding.bwRemoteActivSwitchId.isChecked)
            updateUI()
        }

        binding.bwRemotePhoneNumberContainerId.onClick {
            showDialog(PHONE_ITEM_DIALOG)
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
        binding.bwRemoteActivSwitchId.isChecked = presenter.isActivEnabled()
        binding.bwRemotePhoneNumberDesc.text = presenter.getPhoneNumber()
        binding.bwRemotePhoneNumberContainerId.visibility = if (presenter.isActivEnabled()) View.VISIBLE else View.GONE
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        if (which == PHONE_ITEM_DIALOG) {
            val editText = EditText(activity)
            // The field starts with the number as the row shows it, which updateUI set from the
            // presenter.
            editText.setText(binding.bwRemotePhoneNumberDesc.text.toString())
            editText.inputType = InputType.TYPE_CLASS_PHONE
            showKeyboard(editText)
            return AlertDialog.Builder(activity)
                .setView(editText)
                .setNegativeButton(R.string.tCancel, null)
                .setPositiveButton(R.string.tOk) { _, _ ->
                    val number = editText.text.toString()
                    // isBlank rejects both empty and all-space entries. An accepted entry is
                    // passed on as typed, spaces included.
                    if (number.isBlank()) {
                        toastShort(R.string.tInvalidEmptyPhoneNumber)
                    } else {
                        presenter.setPhoneNumber(number)
                        updateUI()
                    }
                    // The dialog is dismissed whether or not the number was accepted.
                    dismissDialog(which)
                }
                .setCancelable(false)
                .create()
        }
        return super.createDialog(which, data)
    }

    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        // Delayed 250 ms so the keyboard is requested after the dialog's window shows the field.
        post({
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }, 250)
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        stateBundle.putInt(BW_SAVED_KEY, 0)
    }

    companion object {
        /**
         * Dialog id passed to showDialog and matched in createDialog.
         */
        private const val PHONE_ITEM_DIALOG = 10485850
    }
}
