/*
 * Shows the busy call-forwarding switch and forward-to number, reading and writing both through
 * BwBusyPresenter. On a fresh start it seeds the presenter's copy from the module; BW_SAVED_KEY
 * marks a restored screen, and BW_EDIT carries the dialog's EditText state across a restore.
 * Tapping the switch row toggles and pushes the active flag. Tapping the number row opens a dialog
 * whose OK button checks the text before storing it. updateUI redraws from the presenter after
 * each change and on UPDATE_UI events, which the screen is subscribed to between onStart and
 * onStop.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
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
import com.lanvino.voip.databinding.BwBusyLayoutBinding

class BwBusyScreen : AbstractScreen<BwBusyPresenter, BwBusyLayoutBinding>() {

    companion object {
        /**
         * Dialog id passed to showDialog and matched in createDialog and onDialogDismissed.
         */
        private const val PHONE_ITEM_DIALOG = 1024 * 1024 * 10 + 56
    }

    private val BW_EDIT = "BW_EDIT"
    private val BW_SAVED_KEY = "BW_SAVED_KEY"

    private var editText: EditText? = null
    /**
     * EditText state read from BW_EDIT in onCreate. The next createDialog uses it and then clears
     * it, so only the first recreated dialog restores it.
     */
    private var parcelable: Parcelable? = null

    private val broadworksModule : BroadworksModule?
        get() = BriaGraph.broadWorksModule

    override fun getTitle(): String = getString(R.string.t_call_forward_busy)

    override fun getPresenterClass(): Class<out BwBusyPresenter> {
        return BwBusyPresenter::class.java
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): BwBusyLayoutBinding {
        return BwBusyLayoutBinding.inflate(inflater)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        when (event.type) {
            BwBusyPresenter.Events.UPDATE_UI -> {
                updateUI()
            }
            else -> {
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // onSaveState always writes BW_SAVED_KEY, so only a screen without saved state copies the
        // module's current value into the presenter.
        if(bundle == null || !bundle.containsKey(BW_SAVED_KEY)) {
            presenter.setNewTemp(broadworksModule!!.callForwardingBusy!!)
        }

        if (bundle != null && bundle.containsKey(BW_EDIT)) {
            // The typed getParcelable(key, class) exists from API 33; older versions fall back to
            // the deprecated untyped form.
            if (Build.VERSION.SDK_INT >= 33) {
                parcelable = bundle.getParcelable(BW_EDIT, Parcelable::class.java)
            } else {
                @Suppress("DEPRECATION")
                parcelable = bundle.getParcelable<Parcelable>(BW_EDIT) as Parcelable
            }
        }

        binding.bwBusyActivContainetId.onClick {
            // The switch is flipped first and its new state is pushed. updateUI then shows or
            // hides the number row to match.
            binding.bwBusyActivSwitchId.isChecked = !binding.bwBusyActivSwitchId.isChecked
            presenter.setActiveEnabled(binding.bwBusyActivSwitchId.isChecked)
            updateUI()
        }

        binding.bwBusyPhoneNumberContainerId.onClick {
            showDialog(PHONE_ITEM_DIALOG)
        }

        updateUI()
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        presenter.subscribe(this)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    private fun updateUI() {
        binding.bwBusyActivSwitchId.isChecked = presenter.isActivEnabled
        binding.bwBusyPhoneNumberDesc.setText(presenter.phoneNumber)

        // The number row is reachable only while forwarding is active; turning the switch off sets
        // it to GONE.
        binding.bwBusyPhoneNumberContainerId.visibility =
            if(presenter.isActivEnabled) View.VISIBLE else View.GONE
    }


    override fun createDialog(itemId: Int, data: Bundle?): Dialog? {
        return when (itemId) {
            PHONE_ITEM_DIALOG -> {
                editText = EditText(activity)
                // After a restore, the saved EditText state is applied. Otherwise the field starts
                // with the number currently shown.
                if (parcelable != null) {
                    editText!!.inputType = InputType.TYPE_CLASS_PHONE
                    editText!!.onRestoreInstanceState(parcelable)
                    parcelable = null
                } else {
                    editText!!.setText(binding.bwBusyPhoneNumberDesc.text.toString())
                    editText!!.inputType = InputType.TYPE_CLASS_PHONE
                }
                showKeyboard(editText!!)
                AlertDialog.Builder(activity)
                    .setView(editText)
                    .setNegativeButton(R.string.tCancel, null)
                    .setPositiveButton(R.string.tOk) { _, _ ->
                        var text = editText!!.text.toString()
                        // Blank text and text the module rejects each show a toast and dismiss the
                        // dialog, leaving the number unchanged. A null module also counts as a
                        // rejection. Only accepted text reaches the presenter's setter, which
                        // pushes it to the module.
                        if (text.isBlank()) {
                            toastShort(R.string.tInvalidEmptyPhoneNumber)
                            dismissDialog(itemId)
                        } else if (broadworksModule?.isValidForwardingPhoneNumber(text) == true) {
                            presenter.phoneNumber = text
                            updateUI()
                        } else {
                            toastShort(R.string.tInvalidForwardToNumberFormat)
                            dismissDialog(itemId)
                        }
                    }.setCancelable(false).create()
            }
            else -> super.createDialog(itemId, data)
        }
    }

    private fun showKeyboard(editText: EditText) {

        editText.requestFocus()

        // Asks for the soft keyboard 250 ms later through post, after createDialog has built the
        // dialog around this field.
        post({
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }, 250)
    }


    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        stateBundle.putInt(BW_SAVED_KEY,0)
        // editText is set only while the phone dialog exists, because onDialogDismissed clears it.
        // BW_EDIT is therefore written only then.
        if (editText != null) {
            stateBundle.putParcelable(BW_EDIT, editText!!.onSaveInstanceState())
        }
    }

    override fun onDialogDismissed(itemId: Int, dialogInterface: DialogInterface?) {
        super.onDialogDismissed(itemId, dialogInterface)
        // Clearing both fields stops a later save or dialog from reusing this dialog's field
        // state.
        if (itemId == PHONE_ITEM_DIALOG) {
            editText = null
            parcelable = null
        }
    }
}
