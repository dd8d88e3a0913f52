/*
 * Lets the user choose SMS recipients up to a maximum, then returns them as PhoneNumber objects in
 * the bundle the screen was opened with. Taps read the presenter's selectedItems stream and push a
 * new list to it. The row binder and the Done item read the presenter's cachedData, and each
 * emission of the data stream rebinds the list and refreshes the menu. onCreate reads the optional
 * limit and resets the presenter, and onStart subscribes the views until the screen stops.
 */
package com.lanvino.voip.ui.shared.pickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.afterChange
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PickerScreenBinding

/**
 * Picks SMS recipients: numbers of the address book, buddies and directories, or a typed number.
 * Done sends the bundle it was opened with plus "selected_numbers" (PhoneNumber list).
 */
class SmsPickerScreen : AbstractScreen<SmsPickerPresenter, PickerScreenBinding>() {

    private var createBundle = Bundle()

    private val adapter = PickerListAdapter<SmsPickerPresenter.Item>(::onItemClicked) { item, row ->
        row.title = item.topLine
        row.description = if (item.bottomLineVisible) item.bottomLine else ""
        // Rows are matched by id, not by identity, so a selected row stays checked after the list
        // is rebuilt with new Item objects.
        row.selected = presenter.cachedData.selectedItems.any { it.id == item.id }
    }

    override fun getPresenterClass(): Class<SmsPickerPresenter> = SmsPickerPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = PickerScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tSendTo)

    override fun getMenuId(): Int = R.menu.picker_menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createBundle = savedInstanceState ?: Bundle()
        // The limit is passed only when the opening bundle holds "max_number_of_choices";
        // otherwise the presenter gets null.
        presenter.cleanSlate(if (createBundle.containsKey("max_number_of_choices")) createBundle.getInt("max_number_of_choices") else null)
        binding.pickerScreenRecycler.layoutManager = PatchedLinearLayoutManager(activity)
        binding.pickerScreenRecycler.adapter = adapter
        binding.pickerScreenSearchText.afterChange { presenter.setSearchQuery(it.toString()) }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.data.subscribeOnStart(mStartStopDisposables) {
            adapter.setItems(it.items)
            // The menu is refreshed on every emission so that Done follows the selection.
            invalidateMenu()
        }
        presenter.getVisibleLayout().subscribeOnStart(mStartStopDisposables) { show ->
            binding.pickerScreenProgress.setVisible(show == SmsPickerPresenter.ShowInUI.Progress)
            binding.pickerScreenRecycler.setVisible(show == SmsPickerPresenter.ShowInUI.Recycler)
            // Every state other than progress and list shows the text, including the
            // missing-permission state.
            binding.pickerScreenNoData.setVisible(show != SmsPickerPresenter.ShowInUI.Progress && show != SmsPickerPresenter.ShowInUI.Recycler)
            binding.pickerScreenNoData.setText(
                when (show) {
                    SmsPickerPresenter.ShowInUI.EmptyPermissionIsMissing -> R.string.tPermissionEditContactReadExpl
                    SmsPickerPresenter.ShowInUI.EmptyNoMatches -> R.string.tNoMatchesFound
                    else -> R.string.tContactsEmpty
                }
            )
        }
    }

    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        menu.findItem(R.id.mi_picker_done)?.isEnabled = presenter.cachedData.selectedItems.isNotEmpty()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.mi_picker_done) {
            // The list goes under "selected_numbers" beside whatever keys the bundle was opened
            // with.
            createBundle.putParcelableArrayList("selected_numbers", ArrayList(presenter.convertSelectedItemsToPhoneNumberObjects()))
            publishResult(createBundle)
            dismissScreenHolderDialog()
            return true
        }
        return super.onMenuItemClick(item)
    }

    private fun onItemClicked(item: SmsPickerPresenter.Item) {
        // A new list is built and pushed on each tap. With a limit of 3 and 3 rows selected,
        // tapping a checked row removes it, but tapping an unchecked row only shows a toast.
        val selected = presenter.selectedItems.blockingFirst()
        presenter.selectedItems.onNext(
            when {
                selected.any { it.id == item.id } -> selected.filterNot { it.id == item.id }
                selected.size >= presenter.maxNumberOfSelectedItems -> {
                    toastShort(R.string.tMaxGCParticipantsReached)
                    selected
                }
                else -> selected + item
            }
        )
    }
}
