/*
 * Shows the always-forward settings as two switches and a phone-number row. Every change goes
 * through BwAlwaysPresenter, and the view is redrawn from its clone. The number is edited in an
 * alert dialog, and the state of its EditText is saved to the bundle and restored when the screen
 * is recreated. The presenter is subscribed only between onStart and onStop, so UPDATE_UI events
 * redraw the view only in that window.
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
import com.lanvino.voip.databinding.BwAlwaysLayoutBinding

class BwAlwaysScreen : AbstractScreen<BwAlwaysPresenter, BwAlwaysLayoutBinding>() {

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = BwAlwaysLayoutBinding.inflate(inflater)


    override fun getPresenterClass(): Class<BwAlwaysPresenter> {
        return BwAlwaysPresenter::class.java
    }

    override fun getTitle() = getString(R.string.t_call_forward_always)

    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type === BwAlwaysPresenter.Events.UPDATE_UI) updateUI()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A saved bundle always carries BW_SAVED_KEY, so only a fresh screen seeds the presenter
        // from the module. This throws if the module or its settings are null.
        if (bundle?.containsKey(BW_SAVED_KEY) != true)
            presenter.setNewTemp(broadworksModule!!.callForwardingAlways!!)

        // The saved state is held until the number dialog is next built, which restores its text
        // from it. On API 33 and later the typed getParcelable overload is used.
        if (bundle != null && bundle.containsKey(BW_EDIT)) {
            parcelable = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> bundle.getParcelable(BW_EDIT, Parcelable::class.java)
                else -> bundle.getParcelable<Parcelable>(BW_EDIT)!!
            }
        }

        updateUI()

        with(binding) {

            bwAlwaysActivContainetId.onClick {
                // The switch is flipped by hand because the whole row is the click target.
                // updateUI then shows or hides the number row to match.
                bwActivSwitchId.isChecked = !bwActivSwitchId.isChecked
                presenter.setActiveEnabled(bwActivSwitchId.isChecked)
                updateUI()
            }

            bwAlwaysPhoneRingSplashContainterId.onClick {
                bwAlwaysRingSplashSwitchId.isChecked = !bwAlwaysRingSplashSwitchId.isChecked
                presenter.setRingSplashEnabled(bwAlwaysRingSplashSwitchId.isChecked)
            }

            bwAlwaysPhoneNumberContainerId.onClick {
                showDialog(PHONE_ITEM_DIALOG)
            }
        }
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
        with(binding) {
            bwActivSwitchId.isChecked = presenter.isActivEnabled()
            bwAlwaysPhoneNumberDesc.text = presenter.getPhoneNumber()
            bwAlwaysRingSplashSwitchId.isChecked = presenter.isRingSplashEnabled()

            // The number row is shown only while forwarding is active.
            bwAlwaysPhoneNumberContainerId.visibility = if (presenter.isActivEnabled()) View.VISIBLE else View.GONE
        }
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        return when (which) {
            PHONE_ITEM_DIALOG -> {
                editText = EditText(activity)

                // After recreation, the saved EditText state is restored once and then cleared. A
                // later opening then starts from the displayed number instead.
                parcelable?.apply {
                    with(editText!!) {
                        inputType = InputType.TYPE_CLASS_PHONE
                        onRestoreInstanceState(parcelable)
                    }
                    parcelable = null
                } ?: kotlin.run {
                    editText!!.setText(binding.bwAlwaysPhoneNumberDesc.text.toString())
                    editText!!.inputType = InputType.TYPE_CLASS_PHONE
                }

                showKeyboard(editText!!)

                AlertDialog.Builder(activity)
                        .setView(editText)
                        .setNegativeButton(R.string.tCancel, null)
                        .setPositiveButton(R.string.tOk) { _, _ ->
                            val newNumber = editText!!.getText().toString()
                            // A blank number or one the module rejects shows a toast and dismisses
                            // the dialog. A valid number is pushed through the presenter. A null
                            // module counts as rejected, so the format toast is shown.
                            if (newNumber.isBlank()) {
                                toastShort(R.string.tInvalidEmptyPhoneNumber)
                                dismissDialog(which)
                            } else if (broadworksModule?.isValidForwardingPhoneNumber(newNumber) == true) {
                                presenter.setPhoneNumber(newNumber)
                                updateUI()
                            } else {
                                toastShort(R.string.tInvalidForwardToNumberFormat)
                                dismissDialog(which)
                            }
                        }
                        .setCancelable(false)
                        .create()
            }
            else -> super.createDialog(which, data)
        }
    }

    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        // Focus is taken at once, but the soft keyboard is requested 250 ms later on a posted
        // callback.
        post(
            {
                val imm = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            },
            250,
        )
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        // The stored value is never read; onCreate checks only whether the key is present. The
        // EditText state is saved only while the number dialog holds one.
        stateBundle.putInt(BW_SAVED_KEY, 0)
        editText?.apply {
            val parcelable = this.onSaveInstanceState()
            stateBundle.putParcelable(BW_EDIT, parcelable)
        }
    }

    private val BW_SAVED_KEY = "BW_SAVED_KEY"
    private val BW_EDIT = "BW_EDIT"
    private var parcelable: Parcelable? = null
    private var editText: EditText? = null

    override fun onDialogDismissed(which: Int, dialogInterface: DialogInterface?) {
        super.onDialogDismissed(which, dialogInterface)
        if (which == PHONE_ITEM_DIALOG) {
            // Clearing both fields lets the next dialog build a new EditText from the shown number
            // rather than from stale saved state.
            editText = null
            parcelable = null
        }
    }

    companion object {
        // Dialog id of the forward-to phone number editor
        private const val PHONE_ITEM_DIALOG = 10485812
    }

}
