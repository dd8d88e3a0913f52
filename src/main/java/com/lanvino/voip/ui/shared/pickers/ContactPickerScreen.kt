/*
 * Shows the address-book contacts in a searchable list and returns the one tapped. The presenter
 * owns the query, the loaded data and which of progress, list or empty text to show. onCreate
 * resets the presenter and wires the search field, and onStart subscribes the adapter and the
 * three views to the presenter's streams until the screen stops. A tap publishes a Result with the
 * contact and the screen's bundle, then closes the holding dialog.
 */
package com.lanvino.voip.ui.shared.pickers

import android.os.Bundle
import android.view.LayoutInflater
import com.lanvino.common.androidcontacts.AndroidContact
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.afterChange
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PickerScreenBinding

/**
 * Picks one address-book contact; the caller gets a Result with the contact and the bundle it
 * opened the picker with.
 */
class ContactPickerScreen : AbstractScreen<ContactPickerPresenter, PickerScreenBinding>() {

    class Result(val androidContact: AndroidContact, val createBundle: Bundle)

    /**
     * Starts empty so that a Result always carries a bundle; onCreate replaces it.
     */
    private var createBundle = Bundle()

    private val adapter = PickerListAdapter<AndroidContact>(::onItemClicked) { contact, row ->
        row.title = contact.nameForDisplay
    }

    override fun getPresenterClass(): Class<ContactPickerPresenter> = ContactPickerPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = PickerScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tChooseContact)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bundle given to onCreate is kept as it is and is returned in every Result; a null
        // one becomes an empty bundle.
        createBundle = savedInstanceState ?: Bundle()
        presenter.cleanSlate()
        binding.pickerScreenRecycler.layoutManager = PatchedLinearLayoutManager(activity)
        binding.pickerScreenRecycler.adapter = adapter
        // The field is filled from the presenter before the listener is added, so restoring the
        // text does not send the query back.
        binding.pickerScreenSearchText.setText(presenter.getSearchQuery())
        binding.pickerScreenSearchText.afterChange { presenter.setSearchQuery(it.toString()) }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.data.subscribeOnStart(mStartStopDisposables) { adapter.setItems(it.items) }
        presenter.getVisibleLayout().subscribeOnStart(mStartStopDisposables) { show ->
            binding.pickerScreenProgress.setVisible(show == ContactPickerPresenter.ShowInUI.Progress)
            binding.pickerScreenRecycler.setVisible(show == ContactPickerPresenter.ShowInUI.Recycler)
            // Both empty states share one view, and only the text set next tells them apart.
            binding.pickerScreenNoData.setVisible(show == ContactPickerPresenter.ShowInUI.EmptyNoContacts || show == ContactPickerPresenter.ShowInUI.EmptyNoMatches)
            binding.pickerScreenNoData.setText(if (show == ContactPickerPresenter.ShowInUI.EmptyNoMatches) R.string.tNoMatchesFound else R.string.tContactsEmpty)
        }
    }

    private fun onItemClicked(contact: AndroidContact) {
        publishResultObject(Result(contact, createBundle))
        dismissScreenHolderDialog()
    }
}
