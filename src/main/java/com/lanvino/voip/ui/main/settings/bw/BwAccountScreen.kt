/*
 * Settings screen for the BroadWorks account, with three rows. One row opens the account chooser
 * as a dialog screen, and the other two open text entry dialogs for username and password. Each
 * entry dialog owns one EditText while it exists. onSaveState saves that field's view state,
 * onCreate reads it back into the pending parcelable fields, and the next createDialog for that id
 * restores it instead of loading the presenter's value. OK writes the text to the presenter,
 * dismisses and refreshes the summaries. Dismissal clears both the field and any pending state.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.databinding.BwAccountLayoutBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

class BwAccountScreen : AbstractScreen<BwAccountPresenter, BwAccountLayoutBinding>() {

    /**
     * Bundle keys under which the view state of an open username or password field is saved across
     * recreation.
     */
    private val BW_EDIT = "BW_EDIT"
    private val BW_EDIT_PASSWORD = "BW_EDIT_PASSWORD"

    /**
     * Non-null only while the matching dialog exists; onSaveState saves state only for non-null
     * fields, and onDialogDismissed clears them.
     */
    private var usernameEditText: EditText? = null
    private var passwordEditText: EditText? = null
    /**
     * Saved view state waiting for the next createDialog call, which uses it once and clears it,
     * so any later opening starts from the presenter's value.
     */
    private var parcelable: Parcelable? = null
    private var passwordParcelable: Parcelable? = null

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): BwAccountLayoutBinding =
        BwAccountLayoutBinding.inflate(inflater)

    override fun getTitle() = getString(com.lanvino.voip.R.string.tAccount)

    override fun getPresenterClass() = BwAccountPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) { TODO("Not yet implemented") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.bwAccountContainter.onClick {
            showScreenForResult(EMainScreenList.BW_ACCOUNT_CHOOSE_SCREEN)
        }

        binding.bwAccountUsernameContainter.onClick {
            showDialog(BW_USERNAME_INPUT_DIALOG)
        }

        binding.bwAccountPasswordContainter.onClick {
            showDialog(BW_PASSWORD_INPUT_DIALOG)
        }

        // Only keys that are present are read; API 33 and newer use the typed getParcelable
        // overload, and older releases use the untyped one with a cast.
        savedInstanceState?.run {
            if (containsKey(BW_EDIT)) {
                parcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getParcelable(BW_EDIT, Parcelable::class.java)
                } else {
                    getParcelable<Parcelable>(BW_EDIT) as Parcelable
                }
            }
            if (containsKey(BW_EDIT_PASSWORD)) {
                passwordParcelable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getParcelable(BW_EDIT_PASSWORD, Parcelable::class.java)
                } else {
                    getParcelable<Parcelable>(BW_EDIT_PASSWORD) as Parcelable
                }
            }
        }
        // Fills the three summaries on every creation, including after a restore.
        updateUI()
    }

    /**
     * The chooser is shown in a ScreenHolderDialog that carries the caller's bundle; any other
     * screen falls back to the base behaviour.
     */
    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        if (whichScreen == EMainScreenList.BW_ACCOUNT_CHOOSE_SCREEN) {
            return ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(2)
                .bundle(data)
                .build()
        }
        return super.createDialogForResult(whichScreen, data)
    }

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        // The chooser publishes an empty bundle after saving, so only the sender is checked and
        // the summaries are read again.
        if (sender == EMainScreenList.BW_ACCOUNT_CHOOSE_SCREEN) {
            updateUI()
        }
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog {
        when (which) {

            BW_USERNAME_INPUT_DIALOG -> {
                // A new field is created each time the dialog is built, replacing any earlier
                // reference.
                usernameEditText = EditText(activity)
                if (parcelable != null) {
                    usernameEditText!!.onRestoreInstanceState(parcelable)
                    parcelable = null
                } else {
                    usernameEditText!!.setText(presenter.getBWUsername())
                }

                showKeyboard(usernameEditText!!)

                return AlertDialog.Builder(activity)
                    .setView(usernameEditText)
                    .setNegativeButton(com.lanvino.voip.R.string.tCancel, null)
                    .setPositiveButton(com.lanvino.voip.R.string.tOk) { _, _ ->
                        presenter.setBWUsername(usernameEditText!!.text.toString())
                        // Cancel has no listener, so nothing is saved; OK saves the text before
                        // dismissing and refreshing.
                        dismissDialog(BW_USERNAME_INPUT_DIALOG)
                        updateUI()
                    }
                    .setCancelable(false)
                    .create()
            }

            BW_PASSWORD_INPUT_DIALOG -> {
                passwordEditText = EditText(activity)
                if (passwordParcelable != null) {
                    // The restored branch sets the password input type before restoring state, and
                    // the fresh branch sets it after the text; in both cases the field is masked
                    // by the transformation method below.
                    passwordEditText!!.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    passwordEditText!!.onRestoreInstanceState(passwordParcelable)
                    passwordParcelable = null
                } else {
                    passwordEditText!!.setText(presenter.getBWPassword())
                    passwordEditText!!.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }

                passwordEditText!!.transformationMethod = PasswordTransformationMethod.getInstance()

                showKeyboard(passwordEditText!!)

                return AlertDialog.Builder(activity)
                    .setView(passwordEditText)
                    .setNegativeButton(com.lanvino.voip.R.string.tCancel, null)
                    .setPositiveButton(com.lanvino.voip.R.string.tOk) { _, _ ->
                        presenter.setBWPassword(passwordEditText!!.text.toString())
                        dismissDialog(BW_PASSWORD_INPUT_DIALOG)
                        updateUI()
                    }
                    .setCancelable(false)
                    .create()
            }
        }
        return super.createDialog(which, data)
    }

    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        // The keyboard request is posted with a 250 ms delay instead of running now, while the
        // dialog is still being built.
        post({ (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(editText, 0) }, 250)
    }

    private fun updateUI() {
        // Posted work reads the presenter values when it runs, not when it is queued, so the
        // stored values are shown after each save.
        post {
            binding.bwUsernameDesc.text = presenter.getBWUsername()
            binding.bwPasswordDesc.text = presenter.getBWPassword()
            binding.bwChooseDesc.text = presenter.getBWAccountName()
        }
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        // Only fields of a dialog that currently exists are saved, under the keys that onCreate
        // checks for.
        if (usernameEditText != null) { stateBundle.putParcelable(BW_EDIT, usernameEditText!!.onSaveInstanceState()) }
        if (passwordEditText != null) { stateBundle.putParcelable(BW_EDIT_PASSWORD, passwordEditText!!.onSaveInstanceState()) }
    }

    override fun onDialogDismissed(which: Int, dialog: DialogInterface?) {
        super.onDialogDismissed(which, dialog)

        // Clearing both the field and the pending state makes the next opening load the
        // presenter's value and stops onSaveState from saving this dialog.
        if (which == BW_USERNAME_INPUT_DIALOG) {
            usernameEditText = null
            parcelable = null
        }

        if (which == BW_PASSWORD_INPUT_DIALOG) {
            passwordEditText = null
            passwordParcelable = null
        }
    }

    companion object {
        /**
         * Dialog ids passed to showDialog and matched in createDialog and onDialogDismissed.
         */
        private const val BW_USERNAME_INPUT_DIALOG = 0xA00032
        private const val BW_PASSWORD_INPUT_DIALOG = 0xA00033
    }

}
