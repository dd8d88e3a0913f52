/*
 * Lets the user check any number of address-book contacts and adds the checked ones to the
 * favorites on Done. The selection lives in the presenter's adapterState, and each tap replaces it
 * with a new collection. The row binder reads the selection to mark rows, and the Done item is
 * enabled only while the selection is non-empty. onCreate resets the presenter and wires the list
 * and search field. onStart subscribes the list and the progress, list and empty views to the
 * presenter's streams until the screen stops.
 */
package com.lanvino.voip.ui.shared.pickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import com.lanvino.common.androidcontacts.AndroidContact
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.afterChange
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PickerScreenBinding

/**
 * Picks address-book contacts to add to the favorites (those already favorites are not listed);
 * Done adds the checked ones.
 */
class FavoritePickerScreen : AbstractScreen<FavoritePickerPresenter, PickerScreenBinding>() {

    private val adapter = PickerListAdapter<AndroidContact>(::onItemClicked) { contact, row ->
        row.title = contact.nameForDisplay
        // Read at bind time, so a full rebind after each tap is what refreshes the check marks.
        row.selected = presenter.adapterState.selectedContacts.contains(contact)
    }

    override fun getPresenterClass(): Class<FavoritePickerPresenter> = FavoritePickerPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = PickerScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tChooseFavorites)

    override fun getMenuId(): Int = R.menu.picker_menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.cleanSlate()
        binding.pickerScreenRecycler.layoutManager = PatchedLinearLayoutManager(activity)
        binding.pickerScreenRecycler.adapter = adapter
        binding.pickerScreenSearchText.afterChange { presenter.searchQuery = it.toString() }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.data.subscribeOnStart(mStartStopDisposables) { adapter.setItems(it.items) }
        presenter.visibleLayout.subscribeOnStart(mStartStopDisposables) { show ->
            binding.pickerScreenProgress.setVisible(show == FavoritePickerPresenter.ShowInUI.Progress)
            binding.pickerScreenRecycler.setVisible(show == FavoritePickerPresenter.ShowInUI.Recycler)
            binding.pickerScreenNoData.setVisible(show == FavoritePickerPresenter.ShowInUI.EmptyNoContacts || show == FavoritePickerPresenter.ShowInUI.EmptyNoMatches)
            binding.pickerScreenNoData.setText(if (show == FavoritePickerPresenter.ShowInUI.EmptyNoMatches) R.string.tNoMatchesFound else R.string.tContactsEmpty)
        }
    }

    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        // Evaluated again each time the menu is invalidated, which onItemClicked does after every
        // toggle; with nothing checked, Done stays disabled.
        menu.findItem(R.id.mi_picker_done)?.isEnabled = presenter.adapterState.selectedContacts.isNotEmpty()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.mi_picker_done) {
            // The presenter does the adding before the dialog closes, and the screen publishes no
            // result.
            presenter.addSelectedContactsToFavorites()
            dismissScreenHolderDialog()
            return true
        }
        return super.onMenuItemClick(item)
    }

    private fun onItemClicked(contact: AndroidContact) {
        val selected = presenter.adapterState.selectedContacts
        // A toggle: a contact already checked is removed and any other is added, so tapping the
        // same contact twice leaves the selection as it was.
        presenter.adapterState.selectedContacts = if (contact in selected) selected - contact else selected + contact
        // Every row is rebound because the adapter holds no selection state of its own.
        adapter.notifyDataSetChanged()
        invalidateMenu()
    }
}
