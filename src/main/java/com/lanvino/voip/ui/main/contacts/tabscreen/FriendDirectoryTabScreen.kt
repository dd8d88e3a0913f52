/*
 * Shows a remote directory friend list in a RecyclerView, driven by FriendDirectoryTabPresenter.
 * onCreate builds the adapter over the presenter's mData and adapterState, and the adapter is
 * refreshed whenever the presenter sends LIST_UPDATED. The screen subscribes in onStart and
 * unsubscribes in onStop, so presenter events only reach it while it is started. The contact root
 * screen sends search text, close and clear requests as bundle messages; these are passed to the
 * presenter, and the screen then picks which of the progress bar, the empty-result text or the
 * list is visible. Scroll position survives recreation through the RECYCLER_STATE entry.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.contacts.CommonNameFormatterHolder
import com.lanvino.common.controller.contacts.genband.FriendDataObject
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.databinding.GbDirectoryLayoutBinding
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.tabscreen.FriendDirectoryTabPresenter.Events
import com.lanvino.voip.ui.main.misc.EMainScreenList

class FriendDirectoryTabScreen : AbstractScreen<FriendDirectoryTabPresenter, GbDirectoryLayoutBinding>() {

    private lateinit var mAdapter: FriendDirectoryTabAdapter
    private val branding: Branding
        get() = BriaGraph.branding
    private val commonNameFormatterHolder: CommonNameFormatterHolder
        get() = BriaGraph.commonNameFormatterHolder

    override fun getTitle(): String? {
        // The empty string gives this tab no title of its own.
        return ""
    }

    override fun getPresenterClass(): Class<FriendDirectoryTabPresenter> {
        return FriendDirectoryTabPresenter::class.java
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): GbDirectoryLayoutBinding {
        return GbDirectoryLayoutBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recycler.layoutManager = PatchedLinearLayoutManager(activity)
        // The adapter works on the presenter's own data and state objects. The name formatter is
        // read once here, so a later change to commonNameFormatterHolder.current only applies
        // after the screen is recreated.
        mAdapter = FriendDirectoryTabAdapter(commonNameFormatterHolder.current, ::onItemClicked, ::onItemLongClicked, branding, presenter.mData, presenter.adapterState)
        recycler.adapter = mAdapter
        // Reads the state that onSaveState stored under the same key. On a first creation
        // savedInstanceState is null, so null is passed in.
        recycler.layoutManager?.onRestoreInstanceState(savedInstanceState?.getParcelable(RECYCLER_STATE))
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Events of other types are ignored. Only LIST_UPDATED acts: it hands the data to the
        // adapter and then recomputes visibility.
        if (event.type is Events) {
            val e = event.type as Events
            Log.i(TAG, "Presenter Event: " + e.name)
            when (e) {
                Events.LIST_UPDATED -> {
                    mAdapter.setData(presenter.mData)
                    updateRecyclerVisibility()
                }
                else -> {}
            }
        }
    }

    override fun onStart(`when`: Bundle?) {
        super.onStart(`when`)
        // Paired with unsubscribe in onStop. Events sent while the screen is stopped are not
        // delivered here.
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
        // Visibility is recomputed on resume because the presenter's loading state or item count
        // may have changed while no events were delivered.
        updateRecyclerVisibility()
    }

    override fun onStop(applicationIsFinishing: Boolean) {
        super.onStop(applicationIsFinishing)
        presenter.unsubscribe(this)
    }

    fun onItemClicked(item: FriendDataObject) {
        showDetailsScreen(item)
    }

    fun onItemLongClicked(view: View, item: FriendDataObject) {
        // In tablet mode a long press does nothing.
        if (isInTabletMode.not()) showOptionsDialog(view, item)
    }

    private fun showDetailsScreen(item: FriendDataObject) {
        val friendBundle = ContactDisplayScreen.bundleForGenbandContact(item.uniqueIdentifier ?: "")

        //Go to screen
        coordinator.flow(friendBundle).goTo(EMainScreenList.CONTACT_DISPLAY)
    }

    /**
     *  Creates and shows a options menu based on item clicked
     *  In tablet mode this is not available
     *  @param view: View that was clicked
     *  @param data: FriendDataObject that was clicked
     */
    private fun showOptionsDialog(view: View, data: FriendDataObject) {
        val popupMenu = PopupMenu(activity, view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        popupMenu.inflate(R.menu.remote_contact_tab_operations)
        // Only the view option is handled. Any other menu item id is ignored.
        popupMenu.onMenuItemClickWithCatch { item ->
            if (item.itemId == R.id.contact_option_view) {
                showDetailsScreen(data)
            }
        }
        showPopupMenu(popupMenu)
    }

    /**
     *  Checks the search status and data and either shows the recycler view or the description
     */
    private fun updateRecyclerVisibility() {

        // Loading takes priority over existing data. For example, if loading is true and five
        // items are held, only the progress bar shows.
        if (presenter.isDataLoading()) {
            progress.setVisible(true)
            description.setVisible(false)
            recycler.setVisible(false)
        } else if (presenter.mData.items.isEmpty()) {
            //Check has data
            description.setVisible(true)
            progress.setVisible(false)
            recycler.setVisible(false)
            description.setText(R.string.tNoResults)
        } else {
            recycler.setVisible(true)
            progress.setVisible(false)
            description.setVisible(false)
        }
    }

    override fun onNewMessage(message: Bundle, sender: IScreenEnum) {
        super.onNewMessage(message, sender)
        // Messages from any other sender are ignored. Each key is checked on its own, so one
        // bundle can set the search text, stop the remote process and clear the data, in that
        // order. Visibility is then updated once.
        if (sender === EMainScreenList.CONTACT_ROOT_SCREEN) {
            if (message.containsKey("SEARCH_VALUE_KEY")) {
                presenter.searchText = message.getString("SEARCH_VALUE_KEY") ?: ""
            }
            if (message.containsKey("SEARCH_CLOSE_KEY")) {
                presenter.stopRemoteProcess()
            }
            if (message.containsKey("SEARCH_CLEAR_KEY")) {
                presenter.clearAllSearchData()
            }
            updateRecyclerVisibility()
        }
    }

    override fun onSaveState(savedInstanceState: Bundle) {
        super.onSaveState(savedInstanceState)
        // Stores the layout manager state under the key that onCreate reads back.
        savedInstanceState.putParcelable(RECYCLER_STATE, recycler.layoutManager?.onSaveInstanceState())
    }

    private val recycler: RecyclerView
        get() = binding.friendDirectoryLayoutRecycler

    private val description: TextView
        get() = binding.friendDirectoryScreenDesc

    private val progress: ProgressBar
        get() = binding.friendDirectoryScreenProgress

    companion object {
        private const val TAG = "GBDirectoryTabScreen"
        private const val RECYCLER_STATE = "GBDirectoryTabScreen.RECYCLER_STATE"
    }
}
