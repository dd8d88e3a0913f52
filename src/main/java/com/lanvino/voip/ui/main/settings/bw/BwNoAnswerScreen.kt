/*
 * A settings screen for editing the "no answer" call-forwarding entry, using BwNoAnswerPresenter
 * to hold the values being edited. On a fresh start, onCreate loads the presenter from the
 * BroadWorks module's callForwardingNoAnswer. updateUI then copies the presenter's state into the
 * switch, phone-number and ring fields. Each row click changes the presenter or opens an editor: a
 * phone-number dialog, or a ring-choosing screen whose choice comes back through onNewMessage.
 * Presenter UPDATE_UI events are received only between onStart and onStop.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.databinding.BwNoAnswerLayoutBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

class BwNoAnswerScreen : AbstractScreen<BwNoAnswerPresenter, BwNoAnswerLayoutBinding>() {

    companion object {
        /**
         * Dialog id passed to showDialog on a phone-row click and matched again in createDialog to
         * build the number prompt.
         */
        private const val PHONE_ITEM_DIALOG = 10485840
    }

    /**
     * Looked up on every access; onCreate force-unwraps both it and its callForwardingNoAnswer, so
     * a null there throws.
     */
    private val broadworksModule: BroadworksModule? get() = BriaGraph.getBroadWorksModule()
    /**
     * Only the key's presence matters: onSaveState stores it and onCreate checks containsKey.
     */
    private val BW_SAVED_KEY = "BW_SAVED_KEY"

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = BwNoAnswerLayoutBinding.inflate(inflater)

    override fun getTitle() = getString(com.lanvino.voip.R.string.t_call_forward_no_answer)

    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type === BwNoAnswerPresenter.Events.UPDATE_UI) {
            updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reloads only on a fresh start, so after recreation from saved state the presenter's
        // in-progress edits are kept rather than overwritten.
        if (savedInstanceState == null || !savedInstanceState.containsKey(BW_SAVED_KEY)) {
            presenter.setNewTemp(broadworksModule!!.callForwardingNoAnswer!!)
        }
        updateUI()

        binding.bwNoAnswerActivContainerId.onClick {
            // The whole row is the click target, so the switch is flipped here by hand. The new
            // state then goes to the presenter, and updateUI reads everything back from it.
            binding.bwNoAnswerActivSwitchId.isChecked = !binding.bwNoAnswerActivSwitchId.isChecked
            presenter.setActiveEnabled(binding.bwNoAnswerActivSwitchId.isChecked)
            updateUI()
        }

        binding.bwNoAnswerPhoneNumberContainerId.onClick {
            showDialog(PHONE_ITEM_DIALOG)
        }

        binding.bwNoAnswerRingContainerId.onClick {
            val data = Bundle()
            // The ring text currently shown is sent under BW_CHOOSE_RING_KEY, and the chosen value
            // returns under the same key in onNewMessage.
            data.putString("BW_CHOOSE_RING_KEY", binding.bwNoAnswerRingDesc.text.toString())

            showScreenForResult(EMainScreenList.BW_RING_CHOOSE_SCREEN, data)
        }
    }

    override fun onStart(toRestore: Bundle?) {
        super.onStart(toRestore)
        presenter.subscribe(this)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, dataOut: Bundle): ScreenHolderDialog? {
        when (whichScreen) {
            // Only the ring-choosing screen is given a custom holder dialog (style 5, carrying the
            // passed bundle). Every other screen falls through to the base class.
            EMainScreenList.BW_RING_CHOOSE_SCREEN -> return ScreenHolderDialog.builder(getActivity())
                    .screen(whichScreen)
                    .style(5)
                    .bundle(dataOut)
                    .build()
        }
        return super.createDialogForResult(whichScreen, dataOut)
    }

    /**
     * This is where all presenter state is mirrored into the views. The phone-number row is shown
     * only while forwarding is active, so switching it off sets the row to GONE.
     */
    private fun updateUI() {
        binding.bwNoAnswerActivSwitchId.isChecked = presenter.isActivEnabled()
        binding.bwNoAnswerPhoneNumberDesc.setText(presenter.getPhoneNumber())
        binding.bwNoAnswerRingDesc.setText(presenter.numberOfRings())
        val activ = presenter.isActivEnabled()

        binding.bwNoAnswerPhoneNumberContainerId.setVisibility(if (activ) View.VISIBLE else View.GONE)
    }

    override fun createDialog(id: Int, data: Bundle?): Dialog? {
        when (id) {
            PHONE_ITEM_DIALOG -> {
                val editTextPhone = EditText(getActivity())
                // Pre-filled from the number currently displayed, not read from the presenter.
                editTextPhone.setText(binding.bwNoAnswerPhoneNumberDesc.text.toString())
                editTextPhone.inputType = InputType.TYPE_CLASS_PHONE
                // Asks for focus now; showKeyboard opens the soft keyboard 250 ms later.
                showKeyboard(editTextPhone)
                return AlertDialog.Builder(getActivity())
                        .setView(editTextPhone)
                        .setNegativeButton(com.lanvino.voip.R.string.tCancel, null)
                        .setPositiveButton(com.lanvino.voip.R.string.tOk,
                                DialogInterface.OnClickListener { dialog, whichButton ->
                                    if (TextUtils.isEmpty(editTextPhone.getText())) {
                                        // An empty entry leaves the presenter unchanged: a toast
                                        // is shown and the dialog is dismissed by its id.
                                        toastShort(com.lanvino.voip.R.string.tInvalidEmptyPhoneNumber)
                                        dismissDialog(id)
                                    } else {
                                        // A non-empty entry is stored as typed, with no further
                                        // checking, and then the fields are refreshed.
                                        presenter.setPhoneNumber(editTextPhone.getText().toString())
                                        updateUI()
                                    }
                                }).setCancelable(false).create()
            }
        }
        return super.createDialog(id, data)
    }

    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        // The keyboard request is posted with a 250 ms delay instead of being made right after
        // requestFocus.
        post({
            val mgr = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mgr.showSoftInput(editText, 0)
        }, 250)
    }

    override fun onNewMessage(data: Bundle, sender: IScreenEnum) {
        super.onNewMessage(data, sender)
        when (sender) {
            EMainScreenList.BW_RING_CHOOSE_SCREEN -> {
                // The ring-choosing screen must return a value under this key; a missing value
                // makes the cast to String throw.
                val ring = data.getString("BW_CHOOSE_RING_KEY") as String
                presenter.setRing(ring)
                // Only the ring field is refreshed here, not the whole screen through updateUI.
                binding.bwNoAnswerRingDesc.setText(presenter.numberOfRings())
            }
        }
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        // The stored 0 is never read; onCreate checks only that the key is present.
        outState.putInt(BW_SAVED_KEY, 0)
    }

    override fun getPresenterClass() = BwNoAnswerPresenter::class.java
}
