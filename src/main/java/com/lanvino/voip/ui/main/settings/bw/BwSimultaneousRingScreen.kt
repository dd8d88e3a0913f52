/*
 * Builds a settings screen where the user edits a list of simultaneous-ring phone numbers and two
 * on/off switches. The edits go to a presenter that holds a working copy of the settings. onCreate
 * connects the list adapter to that presenter and seeds the working copy only on a fresh start. It
 * also picks up any phone-editor state saved before the screen was recreated. Switch taps, the
 * add, edit and remove dialogs, and UPDATE_UI events all change the presenter first and then
 * redraw through updateUI. Events arrive only between onStart and onStop, when the screen is
 * subscribed.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BwSimultaneousLayoutBinding
import com.lanvino.voip.ui.main.settings.preferences.BwSimultaneousAdapter
import java.io.Serializable

class BwSimultaneousRingScreen :
    AbstractScreen<com.lanvino.voip.ui.main.settings.bw.BwSimultaneousRingPresenter, BwSimultaneousLayoutBinding>() {

    private lateinit var mAdapter: BwSimultaneousAdapter
    private lateinit var mLayoutManager: PatchedLinearLayoutManager
    /**
     * Read from BriaGraph on every access, so it can be null; onCreate force-unwraps it.
     */
    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule

    /**
     * Only the presence of this key matters, not its stored value; it tells onCreate that the
     * screen is being restored.
     */
    private val BW_SAVED_KEY: String = "BW_SAVED_KEY"
    /**
     * Holds the phone editor's own saved instance state so typed text survives recreation.
     */
    private val BW_EDIT: String = "BW_EDIT"

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): BwSimultaneousLayoutBinding =
        BwSimultaneousLayoutBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.t_simultaneous_ring)

    override fun getPresenterClass(): Class<out com.lanvino.voip.ui.main.settings.bw.BwSimultaneousRingPresenter> =
        com.lanvino.voip.ui.main.settings.bw.BwSimultaneousRingPresenter::class.java

    /**
     * Any event type other than UPDATE_UI is ignored.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
        if (event.type == com.lanvino.voip.ui.main.settings.bw.BwSimultaneousRingPresenter.Events.UPDATE_UI) {
            updateUI()
        }
    }

    /**
     * Non-null only while a phone dialog exists; onDialogDismissed clears it.
     */
    private var editText: EditText? = null
    /**
     * Editor state waiting to be applied; createDialog uses it once and then clears it.
     */
    private var parcelable: Parcelable? = null

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        mLayoutManager = PatchedLinearLayoutManager(activity, PatchedLinearLayoutManager.VERTICAL, false)
        binding.bwSimultaneousRecycler.layoutManager = mLayoutManager
        mAdapter = BwSimultaneousAdapter({ onItemClicked(it) }, { onRemoveItemClicked(it) })
        mAdapter.setData(presenter.data())
        binding.bwSimultaneousRecycler.adapter = mAdapter
        // On a restore the marker is present, so the working copy is not reseeded from the module.
        // The force-unwraps throw if the module or its personal simultaneous-ring settings are
        // null.
        if (savedState == null || !savedState.containsKey(BW_SAVED_KEY)) {
            presenter.setNewTemp(broadworksModule!!.simultaneousRingPersonal!!)
        }

        if (savedState != null && savedState.containsKey(BW_EDIT)) {
            // API 33 and above use the typed getParcelable; older versions use the untyped
            // overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                parcelable = savedState.getParcelable(BW_EDIT, Parcelable::class.java)

            } else {
                parcelable = savedState.getParcelable<Parcelable>(BW_EDIT) as Parcelable
            }
        }

        // Runs before the click listeners are set, so the switches first show the presenter's
        // state.
        updateUI()

        // The container tap flips the switch, then passes the new checked value to the presenter.
        binding.bwSimultaneousEnabledContainer.onClick {
            binding.bwSimultaneousSwitchId.isChecked = !binding.bwSimultaneousSwitchId.isChecked
            presenter.setActiveEnabled(binding.bwSimultaneousSwitchId.isChecked)
        }

        binding.bwSimultaneousDoNotRingContainer.onClick {
            binding.bwSimultaneousDoNotRingSwitchId.isChecked =
                !binding.bwSimultaneousDoNotRingSwitchId.isChecked
            presenter.setDoNotRingEnabled(binding.bwSimultaneousDoNotRingSwitchId.isChecked)
        }

        // Add sends only the mode and no item, so the phone dialog opens with an empty field.
        binding.bwSimultaneousAddButton.onClick {
            val data = Bundle()
            data.putSerializable(KEY_MODE, MODE.ADD)
            showDialog(PHONE_ITEM_DIALOG, data)
        }
    }

    override fun onStart(savedState: Bundle?) {
        super.onStart(savedState)
        presenter.subscribe(this)

    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    /**
     * Redraws both switches and the list entirely from the presenter's current state.
     */
    private fun updateUI() {
        binding.bwSimultaneousSwitchId.isChecked = presenter.isActivEnabled()
        binding.bwSimultaneousDoNotRingSwitchId.isChecked = presenter.isDoNotRingEnabled()
        mAdapter.setData(presenter.data())
    }

    /**
     * Item and mode come from the dialog bundle; a missing key or a null bundle leaves them null.
     */
    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        val item: BwSimultaneousAdapterItem?
        val mode: MODE?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            item =
                data?.getSerializable(KEY_SIMULTANEOUS_ITEM, BwSimultaneousAdapterItem::class.java)
            mode = data?.getSerializable(KEY_MODE, MODE::class.java)
        } else {
            item =
                data?.getSerializable(KEY_SIMULTANEOUS_ITEM) as BwSimultaneousAdapterItem?
            mode = data?.getSerializable(KEY_MODE) as MODE?
        }
        return when (which) {
            PHONE_ITEM_DIALOG -> {
                // A fresh EditText is built each time the dialog is created, and it is kept in the
                // field so onSaveState can reach it.
                editText = EditText(activity);
                // Restored editor state wins over the item's number, so text typed before
                // recreation is kept. Clearing it afterwards lets a later dialog start from its
                // item again.
                if (parcelable != null) {
                    editText!!.inputType = android.text.InputType.TYPE_CLASS_PHONE
                    editText!!.onRestoreInstanceState(parcelable)
                    parcelable = null
                } else {
                    editText!!.setText(item?.phoneNumber)
                    editText!!.inputType = android.text.InputType.TYPE_CLASS_PHONE
                }
                // Focus and keyboard are requested even though the dialog is not shown yet.
                showKeyboard(editText!!)

                AlertDialog.Builder(activity)
                    .setView(editText)
                    .setNegativeButton(R.string.tCancel, null)
                    .setPositiveButton(R.string.tOk) { _, _ ->

                        val number: String = editText!!.text.toString().trim();

                        // A blank or whitespace-only entry shows a toast and dismisses the dialog,
                        // and the presenter is not called.
                        if (number.isEmpty()) {
                            toastShort(R.string.tInvalidEmptyPhoneNumber)
                            dismissDialog(which)
                            return@setPositiveButton
                        }
                        // ADD appends the trimmed number. EDIT passes the original item along with
                        // the new number so the presenter can find the entry to replace.
                        when (mode) {
                            MODE.ADD -> {
                                presenter.addSimultaneousPhoneItem(number)
                                updateUI()
                            }

                            MODE.EDIT -> {
                                presenter.modifyAnywhereItem(item, number)
                                updateUI()
                            }

                            else -> TODO()
                        }

                    }
                    .setCancelable(false)
                    .create()
            }

            // The message is the label, a space, the number and a question mark; for number
            // 5551234 it ends in " 5551234?".
            REMOVE_ITEM_DIALOG ->
                AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.tChatRoomRemove) + " " + item?.phoneNumber + "?")
                    .setNegativeButton(R.string.tNo, null)
                    .setPositiveButton(R.string.tYes) { _, _ ->
                        // The last remaining location cannot be removed
                        if (presenter.tempSimultaneousRing!!.simRingLocations!!.simRinglocationList.size == 1) {
                            toastShort(getString(R.string.tSimultaneousRingNumberRemoveError))
                            return@setPositiveButton
                        }
                        // The item is force-unwrapped because onRemoveItemClicked always puts an
                        // item in this dialog's bundle.
                        presenter.removeSimultaneousItem(item!!.phoneNumber)
                        updateUI()
                    }
                    .setCancelable(false)
                    .create()

            else -> super.createDialog(which, data)
        }
    }

    /**
     * Opens the same phone dialog as Add, but with the item, so the field is prefilled and the
     * save goes through the edit path.
     */
    fun onItemClicked(item: BwSimultaneousAdapterItem) {
        val data = Bundle()
        data.putSerializable(KEY_SIMULTANEOUS_ITEM, item)
        data.putSerializable(KEY_MODE, MODE.EDIT)
        showDialog(PHONE_ITEM_DIALOG, data)
    }

    fun onRemoveItemClicked(item: BwSimultaneousAdapterItem) {
        val data = Bundle()
        data.putSerializable(KEY_SIMULTANEOUS_ITEM, item)
        showDialog(REMOVE_ITEM_DIALOG, data)
    }

    /**
     * The keyboard request waits 250 ms after focus is requested, so it runs once the dialog
     * window has had time to appear.
     */
    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()
        post({
            val imm =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
            imm.showSoftInput(editText, 0);
        }, 250)
    }

    override fun onSaveState(saved: Bundle) {
        super.onSaveState(saved)
        // Always written, so any recreation keeps the presenter's working copy instead of
        // reseeding it.
        saved.putInt(BW_SAVED_KEY, 0)
        // Editor state is saved only while a phone dialog's EditText exists.
        if (editText != null) {
            saved.putParcelable(BW_EDIT, editText!!.onSaveInstanceState())
        }
    }

    override fun onDialogDismissed(which: Int, dialog: DialogInterface?) {
        super.onDialogDismissed(which, dialog)
        // Clearing both fields stops stale text from being saved or restored into the next phone
        // dialog.
        if (which == PHONE_ITEM_DIALOG) {
            editText = null
            parcelable = null
        }
    }

    /**
     * Serializable so it can travel in the dialog Bundle; the number defaults to "".
     */
    data class BwSimultaneousAdapterItem(val phoneNumber: String = "") : Serializable

    enum class MODE {
        ADD, EDIT
    }

    companion object {
        /**
         * Dialog ids passed to showDialog; createDialog tells the two dialogs apart by these
         * values and passes any other id to super.
         */
        private const val PHONE_ITEM_DIALOG: Int = 10485872
        private const val REMOVE_ITEM_DIALOG: Int = 10485877
        private const val KEY_SIMULTANEOUS_ITEM = "KEY_SIMULTANEOUS_ITEM"
        private const val KEY_MODE = "KEY_MODE"
    }
}
