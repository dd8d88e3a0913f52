/*
 * onCreate resets the presenter from the bundle first. It then builds the adapter from the
 * presenter's adapterState and data stream, which the adapter subscribes to in onStart. A tap
 * toggles the buddy in the presenter, rebinds only that row and refreshes the menu, so Done is
 * enabled exactly while something is checked.
 */
package com.lanvino.voip.ui.shared.pickers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.afterChange
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PickerScreenBinding

/**
 * Picks buddies to invite to a chat room or a conference. The bundle may name the room's
 * members ("CHAT_ROOM_MEMBERS", left out) and the buddies checked at first
 * ("INITIALLY_SELECTED_BUDDIES"); Done sends the checked buddies as a Result.
 */
class ChatRoomMembersPickerScreen : AbstractScreen<ChatRoomMembersPickerPresenter, PickerScreenBinding>() {

    /**
     * The buddies are listed in the order they were checked.
     */
    class Result(val buddies: List<XmppBuddy>)

    private lateinit var adapter: ChatRoomMembersPickerAdapter

    override fun getPresenterClass(): Class<ChatRoomMembersPickerPresenter> = ChatRoomMembersPickerPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = PickerScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tChooseMembers)

    override fun getMenuId(): Int = R.menu.picker_menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.cleanSlate(
            savedInstanceState?.getStringArrayList("CHAT_ROOM_MEMBERS"),
            savedInstanceState?.getStringArrayList("INITIALLY_SELECTED_BUDDIES")
        )
        // This has to come after cleanSlate, which replaces adapterState. Built earlier, the
        // adapter would hold the old selection.
        adapter = ChatRoomMembersPickerAdapter(presenter.adapterState, presenter.data, ::onItemClicked, BriaGraph.branding)
        binding.pickerScreenRecycler.layoutManager = PatchedLinearLayoutManager(activity)
        binding.pickerScreenRecycler.adapter = adapter
        // The recycler stays visible at all times, because the empty states come as NoBuddies or
        // NoMatches rows.
        binding.pickerScreenRecycler.setVisible(true)
        binding.pickerScreenSearchText.afterChange { presenter.setSearchQuery(it.toString()) }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // The adapter's subscription to data is tied to the start/stop disposables.
        adapter.onStart(mStartStopDisposables)
    }

    override fun updateMenuItems(menu: Menu, updateKey: String?) {
        super.updateMenuItems(menu, updateKey)
        menu.findItem(R.id.mi_picker_done)?.isEnabled = presenter.adapterState.selectedBuddies.isNotEmpty()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.mi_picker_done) {
            // selectedBuddies resolves the keys at this moment. A checked key whose buddy is no
            // longer known is left out of the result.
            publishResultObject(Result(presenter.selectedBuddies))
            dismissScreenHolderDialog()
            return true
        }
        return super.onMenuItemClick(item)
    }

    private fun onItemClicked(item: ChatRoomMembersPickerPresenter.Item.Buddy) {
        presenter.toggle(item)
        // Only the row for this key is refreshed, not the whole list.
        adapter.selectionStateChangedFor(item.buddyKey)
        invalidateMenu()
    }
}
