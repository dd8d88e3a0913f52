/*
 * onCreate resets the presenter from the bundle the screen receives and connects the search field
 * to it. onStart subscribes to two presenter streams, one for the rows and one for which view to
 * show, and ties both to the start/stop disposables. The checked buddies live in
 * presenter.adapterState, so row binding, the Done menu item and submission all read them from
 * there. A tap first decides whether to submit at once; otherwise it toggles the buddy within the
 * limit and then refreshes the rows and the menu.
 */
package com.lanvino.voip.ui.shared.pickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.rx.subscribeOnStart
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.afterChange
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PickerScreenBinding

/**
 * Picks buddies: up to the bundle's "max_number_of_choices" (buddies already in the
 * conversation, "present", count against the limit). A buddy that can't join a group chat is
 * sent at once; otherwise Done sends the checked ones. The caller gets a Result with the buddies
 * and the bundle it opened the picker with.
 */
class BuddyPickerScreen : AbstractScreen<BuddyPickerPresenter, PickerScreenBinding>() {

    /**
     * The bundle the picker received is handed back unchanged together with the buddies.
     */
    class Result(val buddies: List<Buddy>, val originalBundle: Bundle)

    private var originalBundle = Bundle()

    /**
     * The binder reads the selection from the presenter each time a row is bound. That is why a
     * change of selection calls notifyDataSetChanged.
     */
    private val adapter = PickerListAdapter<BuddyPickerPresenter.Item>(::onItemClicked) { item, row ->
        row.title = item.nameForDisplay
        row.description = item.presenceText
        row.presenceIcon = item.presenceIcon
        row.selected = presenter.adapterState.selectedBuddies.contains(item.buddy)
    }

    override fun getPresenterClass(): Class<BuddyPickerPresenter> = BuddyPickerPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = PickerScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tChooseBuddyRecipient)

    override fun getMenuId(): Int = R.menu.picker_menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The received bundle is both the input and the bundle returned. A null bundle becomes an
        // empty one, which means no present buddies and no limit passed on.
        originalBundle = savedInstanceState ?: Bundle()
        // containsKey is checked because getInt returns 0 for a missing key. Without it, an absent
        // limit would become a limit of 0 instead of null.
        presenter.cleanSlate(
            originalBundle.getStringArrayList("present"),
            if (originalBundle.containsKey("max_number_of_choices")) originalBundle.getInt("max_number_of_choices") else null
        )
        binding.pickerScreenRecycler.layoutManager = PatchedLinearLayoutManager(activity)
        binding.pickerScreenRecycler.adapter = adapter
        binding.pickerScreenSearchText.afterChange { presenter.setSearchQuery(it.toString()) }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.data.subscribeOnStart(mStartStopDisposables) { adapter.setItems(it.items) }
        presenter.visibleLayout.subscribeOnStart(mStartStopDisposables) { show ->
            binding.pickerScreenRecycler.setVisible(show == BuddyPickerPresenter.ShowInUI.Recycler)
            binding.pickerScreenNoData.setVisible(show != BuddyPickerPresenter.ShowInUI.Recycler)
            // EmptyNoMatches gets the no-matches text. Any other state that is not Recycler gets
            // the empty-buddies text.
            binding.pickerScreenNoData.setText(if (show == BuddyPickerPresenter.ShowInUI.EmptyNoMatches) R.string.tNoMatchesFound else R.string.tBuddiesEmpty)
        }
    }

    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        // invalidateMenu in onItemClicked brings the menu here, so Done is enabled only while at
        // least one buddy is checked.
        menu.findItem(R.id.mi_picker_done)?.isEnabled = presenter.adapterState.selectedBuddies.isNotEmpty()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.mi_picker_done) {
            // The set keeps insertion order, so the buddies are sent in the order they were
            // checked.
            submit(presenter.adapterState.selectedBuddies.toList())
            return true
        }
        return super.onMenuItemClick(item)
    }

    private fun onItemClicked(item: BuddyPickerPresenter.Item) {
        val selected = presenter.adapterState.selectedBuddies
        // A tap submits directly only while nothing is checked. Once a buddy is checked, every tap
        // toggles a buddy instead.
        if (selected.isEmpty() && presenter.shouldSubmit(item)) {
            submit(listOf(item.buddy))
            return
        }
        // Unchecking is tested first, so it works even at the limit. For example, with a limit of
        // 3 and 3 buddies checked, tapping a checked buddy removes it, while tapping a fourth
        // shows the toast and changes nothing.
        presenter.adapterState.selectedBuddies = when {
            item.buddy in selected -> selected - item.buddy
            selected.size >= presenter.maxNumberOfSelectedBuddies -> {
                toastShort(R.string.tMaxGCParticipantsReached)
                selected
            }
            else -> LinkedHashSet(selected + item.buddy)
        }
        // The presenter is told the first checked buddy, or null once the set is empty.
        presenter.setFirstSelectedBuddy(presenter.adapterState.selectedBuddies.firstOrNull())
        adapter.notifyDataSetChanged()
        invalidateMenu()
    }

    private fun submit(buddies: List<Buddy>) {
        publishResultObject(Result(buddies, originalBundle))
        dismissScreenHolderDialog()
    }
}
