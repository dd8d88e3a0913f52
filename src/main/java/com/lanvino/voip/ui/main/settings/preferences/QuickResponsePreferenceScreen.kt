/*
 * Shows the list of quick responses and a call-reminder setting with its delay, and lets the user
 * add, edit or remove responses. The screen fills a RecyclerView adapter from presenter data. Row
 * taps and the add button open dialogs through showDialog, with the item and mode packed into a
 * Bundle. createDialog reads them back and changes the stored list through quickResponseHelper,
 * and then updateUI refreshes the switch, the delay label, the delay row's visibility and the
 * adapter. The presenter is subscribed in onStart and unsubscribed in onStop, and it holds
 * half-typed dialog text across state saves.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.controller.phone.QuickResponsePreferenceItem
import com.lanvino.voip.R
import com.lanvino.voip.databinding.QuickResponsePreferenceLayoutBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

class QuickResponsePreferenceScreen :AbstractScreen<QuickResponsePreferencePresenter, QuickResponsePreferenceLayoutBinding>() {
    /**
     * Tells the item dialog's OK handler whether to replace an existing response (EDIT) or append
     * a new one (ADD).
     */
    enum class MODE {ADD,EDIT}

    /**
     * Looked up from BriaGraph on every access rather than kept in a field.
     */
    private val quickResponseHelper :  QuickResponseHelper
        get() = BriaGraph.quickResponseHelper

    override fun inflateLayoutAndGetBinding(inflater : LayoutInflater) : QuickResponsePreferenceLayoutBinding {
        return QuickResponsePreferenceLayoutBinding.inflate(inflater)
    }


    private lateinit var mLayoutManager: PatchedLinearLayoutManager

    private lateinit var mAdapter: QuickResponsePreferenceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mLayoutManager = PatchedLinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        binding.quickResponseRecycler.layoutManager = mLayoutManager

        // Row callbacks only open dialogs; the list changes only when a dialog's positive button
        // is pressed.
        mAdapter = QuickResponsePreferenceAdapter(::onItemClicked, ::onRemoveItemClicked)
        mAdapter.setData(presenter.data)

        binding.quickResponseRecycler.adapter = mAdapter
        // Syncs the switch and the delay row with stored preferences before the screen is first
        // shown.
        updateUI()
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        binding.quickResponseAddButton.onClick{
            showDialog(QUICK_ITEM_DIALOG,Bundle().apply { putSerializable(KEY_MODE,MODE.ADD) })
        }

        // The click has already toggled the switch, so isChecked is the new state. The container
        // handler below stores the inverse because there the switch itself has not changed;
        // updateUI then sets isChecked to match the stored value.
        binding.callReminderSwitchId.onClick{
            quickResponseHelper.storeCallReminderEnabled(binding.callReminderSwitchId.isChecked)
            updateUI()
        }

        binding.callReminderContainterEnabled.onClick{
            quickResponseHelper.storeCallReminderEnabled(!binding.callReminderSwitchId.isChecked)
            updateUI()
        }

        binding.callReminderContainter.onClick{
            showScreenForResult(EMainScreenList.CALL_REMINDER_DELAY_SCREEN)
        }

        // Paired with unsubscribe in onStop.
        presenter.subscribe(this)
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)

        // Non-null only once an item dialog has been created. The typed text is kept in the
        // presenter so a recreated dialog can restore it when no item is being edited.
        inputEditText?.apply {
            presenter.setInputEditTextValue(this.text.toString())
        }
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        if (whichScreen === EMainScreenList.CALL_REMINDER_DELAY_SCREEN)
        {
            // Only the delay screen is hosted in a ScreenHolderDialog built with the passed
            // bundle; other screens use the base behaviour.
            return ScreenHolderDialog.builder(activity).screen(whichScreen).style(5).bundle(data).build()
        }
        else{
            return super.createDialogForResult(whichScreen, data)
        }
    }

    /**
     * Holds the field of the most recently created item dialog; it is replaced each time
     * QUICK_ITEM_DIALOG is built.
     */
    private var inputEditText : EditText? = null
    fun onItemClicked(item :  QuickResponsePreferenceItem)
    {
        // Both values are serialized into the bundle and read back in createDialog.
        showDialog(QUICK_ITEM_DIALOG,Bundle().apply {
            putSerializable(KEY_QUICK_RESPONSE_ITEM,item)
            putSerializable(KEY_MODE,MODE.EDIT)
        })
    }

    fun onRemoveItemClicked(item :  QuickResponsePreferenceItem)
    {
        showDialog(QUICK_REMOVE_ITEM_DIALOG,Bundle().apply {
            putSerializable(KEY_QUICK_RESPONSE_ITEM,item)
        })
    }

    override fun onStop(forFinishing : Boolean) {
        super.onStop(forFinishing)
        presenter.unsubscribe(this)
    }

    override fun getTitle(): String? {
        return activity.getString(R.string.tDeclineOptions)
    }

    override fun createDialog(which: Int, data: Bundle?): Dialog? {
        // API 33 and above use the typed getSerializable, while older versions cast the untyped
        // result. A null bundle gives a null item and mode.
        val item: QuickResponsePreferenceItem? =
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                -> data?.getSerializable(KEY_QUICK_RESPONSE_ITEM, QuickResponsePreferenceItem::class.java)

                else -> (data?.getSerializable(KEY_QUICK_RESPONSE_ITEM)) as QuickResponsePreferenceItem?
            }

        val mode: MODE? =
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                -> data?.getSerializable(KEY_MODE, MODE::class.java)

                else -> (data?.getSerializable(KEY_MODE)) as MODE?
            }

         return  when(which)
         {
            QUICK_ITEM_DIALOG ->
            {
                inputEditText = EditText(activity)
                // Editing prefills with the item's text; otherwise saved presenter text is used
                // and then cleared so it is restored only once. For example, if the screen is
                // recreated after "Busy" was typed in the add dialog, the new dialog shows "Busy"
                // and the presenter value becomes "".
                val text = item?.run { text!! } ?: presenter.inputEditTextValue
                presenter.setInputEditTextValue("")
                inputEditText?.setText(text)
                // Called before the dialog exists, so the EditText is not yet attached when focus
                // is requested.
                showKeyboard(inputEditText!!)
                 AlertDialog.Builder(activity)
                    .setView(inputEditText)
                    .setNegativeButton(R.string.tCancel,null)
                    .setPositiveButton(R.string.tOk ,DialogInterface.OnClickListener{ _, _ ->
                        val s = inputEditText!!.text
                        // Input made only of whitespace, such as "  ", shows a toast and closes
                        // the dialog with nothing stored.
                        if (s.trim().isEmpty()){
                            toastShort(R.string.tEmptyDeclineOption)
                            dismissDialog(which)
                            return@OnClickListener
                        }
                        when(mode){
                            MODE.EDIT ->
                            {
                                // Unchanged text just closes the dialog. Otherwise the response is
                                // replaced, keyed by its old text.
                                if (inputEditText!!.text.toString() == item!!.text)
                                {
                                    dismissDialog(which)
                                    return@OnClickListener
                                }
                                quickResponseHelper.modifyQuickResponseItem(item.text!!,
                                    QuickResponsePreferenceItem(inputEditText!!.text.toString(), false)
                                )
                                updateUI()
                            }
                            MODE.ADD ->
                            {
                                // The untrimmed text is stored, so leading and trailing spaces are
                                // kept.
                                val insertCandidate = inputEditText!!.text.toString()
                                if (insertCandidate.isNotEmpty()){
                                    quickResponseHelper.addQuickResponseItem(QuickResponsePreferenceItem(insertCandidate,false))
                                    updateUI()
                                }
                            }
                            null -> TODO()
                        }
                    })
                    .setCancelable(false)
                    .create()
            }

            QUICK_REMOVE_ITEM_DIALOG ->
            {
                // Removal is keyed by the item's text, and the confirmation message appends that
                // text to a localized string.
                AlertDialog.Builder(activity)
                    .setMessage(getString(R.string.tChatRoomRemove) + " ${item?.text} quick response?")
                    .setNegativeButton(R.string.tNo, null)
                    .setPositiveButton(R.string.tYes, { _, _ ->
                        quickResponseHelper.removeQuickResponseItem(item!!.text!!)
                        updateUI()
                    })
                    .setCancelable(false)
                    .create()
            }


            else -> super.createDialog(which,data)
        }
    }

    private fun showKeyboard(editText: EditText) {
        editText.requestFocus()

        // Focus is requested at once, but showSoftInput runs 400 ms later through post, after the
        // dialog has been created and shown.
        post({
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        }, 400)
    }

    override fun onNewMessage(data : Bundle, sender : IScreenEnum) {
        super.onNewMessage(data, sender)

        // The delay screen reports changes by message, so the delay label is refreshed here.
        if (sender === EMainScreenList.CALL_REMINDER_DELAY_SCREEN)
        {
            updateUI()
        }
    }

    /**
     * Reads every value from the helper and the presenter, so it can be called after any change to
     * either.
     */
    fun updateUI()
    {
        binding.callReminderSwitchId.isChecked = quickResponseHelper.callReminderEnabled

        binding.callReminderDelayLabel.text = quickResponseHelper.switchIntDelayToString(quickResponseHelper.callReminderDelay)

        if (quickResponseHelper.callReminderEnabled){
            binding.callReminderContainter.visibility = View.VISIBLE
        }
        else{
            // INVISIBLE keeps the row's space in the layout, unlike GONE.
            binding.callReminderContainter.visibility = View.INVISIBLE
        }

        mAdapter.setData(presenter.data)
    }

    override fun onPresenterEvent(`object`: PresenterEvent) {

    }

    override fun getPresenterClass(): Class<out QuickResponsePreferencePresenter> {
        return QuickResponsePreferencePresenter::class.java
    }

    companion object {
        /**
         * Dialog ids passed to showDialog and matched in createDialog; the two must differ from
         * each other.
         */
        private const val QUICK_ITEM_DIALOG = 0xA00075
        private const val QUICK_REMOVE_ITEM_DIALOG = 0xA00085
        private const val KEY_QUICK_RESPONSE_ITEM = "KEY_QUICK_RESPONSE_ITEM"
        private const val KEY_MODE = "KEY_MODE"
    }



}
