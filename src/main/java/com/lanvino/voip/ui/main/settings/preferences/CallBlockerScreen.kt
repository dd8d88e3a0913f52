/*
 * Runs the call-blocking settings screen: a list of blocked numbers, two checkboxes for blocking
 * calls with no number or anonymous calls, and an add button. Taps on the add button, on a row or
 * on a row's remove button open dialogs through showDialog. Each call passes a Bundle holding the
 * item and a MODE, which createDialog reads back to build either a number-entry dialog or a
 * removal confirmation. Confirmed dialogs change the list through CallBlockingHelper and then call
 * updateUI, which reloads checkbox state, add-button visibility and list data from the presenter.
 * Text typed into an open number dialog is handed to the presenter in onSaveState and used once to
 * prefill the next add dialog.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.phone.CallBlockingHelper
import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CallBlockingLayoutBinding

class CallBlockerScreen : AbstractScreen<CallBlockerPresenter, CallBlockingLayoutBinding>() {
    companion object {
        /**
         * Bundle keys shared by the show-dialog callers and createDialog; the item and the mode
         * travel as Serializable values.
         */
        private const val KEY_CALL_BLOCKING_ITEM = "KEY_CALL_BLOCKING_ITEM"
        private const val KEY_MODE = "KEY_MODE"
        /**
         * Dialog ids passed to showDialog and matched again in createDialog and onDialogDismissed.
         */
        private const val PHONE_ITEM_DIALOG = 10485879
        private const val REMOVE_ITEM_DIALOG = 10485895
    }

    /**
     * Chooses what OK does in the number dialog: ADD creates a new entry, EDIT replaces the number
     * of the item in the Bundle.
     */
    enum class MODE {
        ADD,
        EDIT
    }

    /**
     * Set only while a number dialog exists, from createDialog until its dismissal, so onSaveState
     * can read the typed draft.
     */
    private var inputEditText: EditText? = null
    private lateinit var mLayoutManager: PatchedLinearLayoutManager
    private lateinit var mAdapter: CallBlockingAdapter

    /**
     * Looked up from BriaGraph on every access rather than kept in a field.
     */
    private val callBlockingHelper: CallBlockingHelper
        get() = BriaGraph.getCallBlockingHelper()

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        CallBlockingLayoutBinding.inflate(inflater)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        mLayoutManager = PatchedLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.callBlockingRecycler.layoutManager = mLayoutManager

        mAdapter =
            CallBlockingAdapter(onItemClick = { onItemClicked(it) },
                onRemoveItemClick = { onRemoveItemClicked(it) })

        mAdapter.setData(presenter.getData())
        binding.callBlockingRecycler.adapter = mAdapter

        // Besides the list, this sets both checkboxes and the add button from the presenter's
        // stored values.
        updateUI()
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        // ADD mode with no item in the Bundle, so createDialog prefills the field from the
        // presenter's saved draft.
        binding.addButton.onClick() {
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODE, MODE.ADD)
            showDialog(PHONE_ITEM_DIALOG, bundle)
        }
        // Each click stores the checkbox's new checked state at once; no separate save step
        // exists.
        binding.incomingCallNoNumber.onClick {
            presenter.storeBlockNoName(binding.incomingCallNoNumber.isChecked)
        }
        binding.incomingCallAnonymous.onClick() {
            presenter.storeBlockAnonymous(binding.incomingCallAnonymous.isChecked)
        }
        // Paired with unsubscribe in onStop, so the presenter only holds this screen between start
        // and stop.
        presenter.subscribe(this)
    }

    /**
     * EDIT mode with the tapped item, so the dialog opens showing item.number.
     */
    fun onItemClicked(item: CallBlockingItem) {
        val bundle = Bundle()
        bundle.putSerializable(KEY_CALL_BLOCKING_ITEM, item)
        bundle.putSerializable(KEY_MODE, MODE.EDIT)
        showDialog(PHONE_ITEM_DIALOG, bundle)
    }

    fun onRemoveItemClicked(item: CallBlockingItem) {
        val bundle = Bundle()
        bundle.putSerializable(KEY_CALL_BLOCKING_ITEM, item)
        showDialog(REMOVE_ITEM_DIALOG, bundle)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    override fun getTitle(): String {
        return activity.getString(R.string.tCallBlocking)
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)

        // Hands the draft to the presenter so a recreated add dialog can restore it.
        if (inputEditText != null) {
            presenter.setInputEditTextValue(inputEditText!!.text.toString())
        }
    }

    override fun onDialogDismissed(dialogId: Int, dialog: DialogInterface?) {
        super.onDialogDismissed(dialogId, dialog)
        // A closed number dialog's field is dropped, so onSaveState keeps no draft from it.
        if (dialogId == PHONE_ITEM_DIALOG) {
            inputEditText = null
        }
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {

        // From API 33 the typed getSerializable is used; older versions cast the result. A null
        // Bundle leaves both item and mode null.
        val item: CallBlockingItem? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data?.getSerializable(KEY_CALL_BLOCKING_ITEM, CallBlockingItem::class.java)
        } else {
            data?.getSerializable(KEY_CALL_BLOCKING_ITEM) as CallBlockingItem?
        }
        val mode: MODE? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            data?.getSerializable(KEY_MODE, MODE::class.java)
        } else {
            data?.getSerializable(KEY_MODE) as MODE?
        }

        when (which) {

            PHONE_ITEM_DIALOG -> {
                inputEditText = EditText(activity)

                // With no item (ADD), the prefill is the saved draft; with an item (EDIT), it is
                // that item's current number.
                val inputText: String = if (item == null) {
                    presenter.getInputEditTextValue()
                } else {
                    item!!.number
                }

                // The draft is cleared right after being read, so it prefills only one dialog.
                presenter.setInputEditTextValue("")
                inputEditText!!.setText(inputText)
                showKeyboard(inputEditText!!)
                return AlertDialog.Builder(activity)
                    .setView(inputEditText)
                    .setNegativeButton(R.string.tCancel, null)
                    .setPositiveButton(R.string.tOk) { _, _ ->
                        val editTextInput = inputEditText!!.text
                        // Input is trimmed for this check only, so "  " counts as empty and is
                        // rejected with a toast.
                        if (editTextInput.trim().isEmpty()) {
                            toastShort(R.string.tInvalidEmptyPhoneNumber)
                            dismissDialog(which)
                            return@setPositiveButton
                        }

                        when (mode) {
                            MODE.ADD -> {
                                // The helper decides whether the number may be added; a refused
                                // number only shows a toast. New entries are always created with
                                // provisionable false.
                                if (callBlockingHelper.shouldAddCallBlockingItem(inputEditText!!.text.toString())) {
                                    callBlockingHelper.addCallBlockingItem(
                                        CallBlockingItem(
                                            inputEditText!!.text.toString(), false
                                        )
                                    )
                                    updateUI()
                                } else {
                                    toastShort(R.string.tCannotAddNumber)
                                }
                            }
                            MODE.EDIT -> {
                                // OK on an unchanged number, e.g. "123" left as "123", just closes
                                // the dialog without touching the helper.
                                if (inputEditText!!.text.toString() == item!!.number) {
                                    dismissDialog(which)
                                    return@setPositiveButton
                                }
                                // A changed number goes through the same check as an add, then the
                                // entry stored under the old number is replaced by a new,
                                // non-provisionable one.
                                if (callBlockingHelper.shouldAddCallBlockingItem(inputEditText!!.text.toString())) {
                                    callBlockingHelper.modifyCallBlockingItem(
                                        item.number, CallBlockingItem(
                                            inputEditText!!.text.toString(), false
                                        )
                                    )
                                    updateUI()
                                } else {
                                    toastShort(R.string.tCannotAddNumber)
                                }
                            }
                            null -> TODO()
                        }
                    }
                    .setCancelable(false)
                    .create()
            }

            REMOVE_ITEM_DIALOG -> {
                // The message is the remove label followed by the number and a question mark, e.g.
                // "<label> 123?".
                return AlertDialog.Builder(activity)
                    .setMessage("${getString(R.string.tChatRoomRemove)} ${item?.number}?")
                    .setNegativeButton(R.string.tNo, null)
                    .setPositiveButton(R.string.tYes) { _, _ ->

                        callBlockingHelper.removeCallBlockingItem(item!!.number)
                        // Reloads the list so the removed row disappears.
                        updateUI()
                    }
                    .setCancelable(false)
                    .create()
            }

            else -> {
                // Ids this screen does not own go to the base screen.
                return super.createDialog(which, data)
            }

        }
    }

    /**
     * Focus is requested immediately, but the soft keyboard is asked for only 400 ms later through
     * post.
     */
    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        post(
            {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            }, 400
        )
    }

    fun updateUI() {
        binding.incomingCallNoNumber.isChecked = presenter.getNoNumberValue()
        binding.incomingCallAnonymous.isChecked = presenter.getAnonymousValue()

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (presenter.shouldShowAddButton()) {
            binding.addButton.visibility = View.VISIBLE
        } else {
            binding.addButton.visibility = View.INVISIBLE
        }

        mAdapter.setData(presenter.getData())
    }

    override fun getPresenterClass(): Class<CallBlockerPresenter> {
        return CallBlockerPresenter::class.java
    }

    override fun onPresenterEvent(event: PresenterEvent) {
    }
}
