/*
 * Shows the friend list and the pending friend requests, each in its own recycler fed by lists the
 * presenter owns, and sends item taps to the detail, edit, conversation and delete flows.
 * Presenter events refresh both adapters and the visibility of the request area, the empty-list
 * text and the alphabet indexer. Search messages from the contacts root screen set the presenter's
 * search text and the local search-open flag. That flag hides the add button, the indexer and the
 * request container. Events reach the screen only between `presenter.subscribe` in onStart and
 * `unsubscribe` in onStop. Tablet mode opens the edit screen as a dialog and turns off the
 * long-press menu.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.setVisible
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.colorFastRecycler
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.common.uireusable.onMenuItemClickWithCatch
import com.lanvino.common.util.Log
import com.lanvino.common.util.genband.FriendUtils
import com.lanvino.common.util.im.Participant
import com.lanvino.voip.R
import com.lanvino.voip.databinding.FriendTabScreenLayoutBinding
import com.lanvino.voip.ui.main.contacts.ContactDisplayScreen
import com.lanvino.voip.ui.main.contacts.genband.FriendEditPresenter
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.shared.pickers.FriendListItem
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.Serializable
import java.util.ArrayList

/**
 * Also serves as the online-filter target, passing the chosen availability straight through to the
 * presenter's `buddyFilterType`.
 */
class FriendTabScreen :
    AbstractScreen<FriendTabPresenter, FriendTabScreenLayoutBinding>(), ICareAboutOnlineFilter {
    /**
     * Changed only through setSearchViewOpen. It is read when deciding whether to show the
     * indexer, the add button and the friend-request container.
     */
    private var isSearchViewOpen = false
    /**
     * Both adapters are assigned in onCreate, and onPresenterEvent uses them, so onCreate must run
     * before any event arrives.
     */
    private lateinit var adapter: FriendAdapter
    private lateinit var friendRequestAdapter: BuddyRequestAdapter

    /**
     * These getters read `binding` on each access instead of caching views, so they always refer
     * to the current binding.
     */
    private val addButton: FloatingActionButton get() = binding.friendListAddButton
    private val branding: Branding get() = BriaGraph.branding
    private val buttonAcceptAll: Button get() = binding.friendRequestsButtonAcceptAll
    private val buttonDeclineAll: Button get() = binding.friendRequestsButtonDeclineAll
    private val friendRecycler: FastScrollerRecyclerView get() = binding.friendTabScreenLayoutRecycler
    private val friendRequestRecycler: RecyclerView get() = binding.friendRequestRecycler
    private val friendRequestRootContainer: RelativeLayout get() = binding.friendRequestRootContainer
    private val friendRequestsButtons: LinearLayout get() = binding.friendRequestsButtonContainer
    private val noData: TextView get() = binding.friendListScreenNoData


    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): FriendTabScreenLayoutBinding =
        FriendTabScreenLayoutBinding.inflate(inflater)

    override fun getPresenterClass(): Class<out FriendTabPresenter> =
        FriendTabPresenter::class.java

    override fun getTitle(): String = getString(R.string.tFriends)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        buttonAcceptAll.onClick {
            presenter.acceptAllFriendRequests()
        }
        buttonDeclineAll.onClick {
            presenter.declineAllFriendRequests()
        }

        friendRecycler.colorFastRecycler()

        // The layout manager is attached before the adapter. The saved state is restored only
        // after the adapter is set.
        friendRecycler.layoutManager = PatchedLinearLayoutManager(activity as Context)

        // The request adapter gets the presenter's `buddyRequestItems`. It is refreshed with that
        // list again on each REQUESTS_UPDATED event.
        friendRequestAdapter =
            BuddyRequestAdapter(
                presenter.buddyRequestItems,
                { onBuddyRequestClicked(it) },
                branding
            )
        friendRequestRecycler.adapter = friendRequestAdapter


        adapter = FriendAdapter(
            { onItemClick(it) },
            { view, item -> onItemLongClick(view, item) },
            branding,
            presenter.data,
            presenter.adapterState
        )

        friendRecycler.adapter = adapter

        // Restores the scroll state that onSaveState stored under the same key. With no saved
        // bundle, null is passed.
        friendRecycler.layoutManager?.onRestoreInstanceState(
            savedInstanceState?.getParcelable<Parcelable>(
                "FriendTabScreen.RECYCLER_STATE"
            )
        )

        // Sets the starting visibility while `isSearchViewOpen` is still false, so the add button
        // starts out visible.
        updateAddButtonVisibility()

        addButton.onClick {
            handleAddFriend()
        }
    }

    /**
     * Acts only on messages from the contacts root screen. The three keys are checked one after
     * another, so if several are present the last match wins. For example, a bundle with both
     * SEARCH_VALUE_KEY and SEARCH_CLOSE_KEY ends with empty search text and the search closed.
     */
    override fun onNewMessage(data: Bundle, whichScreen: IScreenEnum) {
        super.onNewMessage(data, whichScreen)

        if (whichScreen == EMainScreenList.CONTACT_ROOT_SCREEN) {

            if (data.containsKey("SEARCH_VALUE_KEY")) {
                // A missing or null string value becomes empty search text.
                presenter.searchText = data.getString("SEARCH_VALUE_KEY") ?: ""
                setSearchViewOpen(true)
            }
            if (data.containsKey("SEARCH_CLOSE_KEY")) {
                presenter.searchText = ""
                setSearchViewOpen(false)
            }
            if (data.containsKey("SEARCH_CLEAR_KEY")) {
                presenter.searchText = ""
                setSearchViewOpen(true)
            }

            // Runs after any search change, because the request container is hidden while the
            // search is open.
            setVisibilities()
        }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()

        setVisibilities()
    }

    override fun onStop(removingScreen: Boolean) {
        super.onStop(removingScreen)

        presenter.unsubscribe(this)
    }

    override fun onSaveState(state: Bundle) {
        super.onSaveState(state)

        state.putParcelable("FriendTabScreen.RECYCLER_STATE", friendRecycler.layoutManager?.onSaveInstanceState())
    }

    /**
     * Events whose type is not FriendTabPresenter.Events are ignored. Unlisted enum values do
     * nothing.
     */
    override fun onPresenterEvent(event: PresenterEvent) {

        if (event.type is FriendTabPresenter.Events) {
            val eventType: FriendTabPresenter.Events = event.type as FriendTabPresenter.Events
            Log.i("FriendTabScreen", "Presenter Event: " + eventType.name)

            when (eventType) {
                FriendTabPresenter.Events.LIST_UPDATED -> {
                    // Passes the presenter's current data back to the adapter, then recomputes the
                    // request area, the indexer and the empty-state views from that same data.
                    adapter.setData(presenter.data)
                    setVisibilities()
                    updateIndexerVisibility()
                    updateRecyclerVisibility()
                }
                // SHOW_TOAST expects the event data to be the message string.
                FriendTabPresenter.Events.SHOW_TOAST -> toastShort(event.data as String)
                FriendTabPresenter.Events.REQUESTS_UPDATED -> {
                    friendRequestAdapter.setItems(presenter.buddyRequestItems)
                    setVisibilities()
                }
                else -> {}
            }
        }
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)
        branding.colorFloatingActionButton(addButton, ESetting.ColorBrandDefault)
    }

    override fun getBuddyAvailability(): BuddyAvailability = presenter.buddyFilterType

    override fun setBuddyAvailability(availability: BuddyAvailability) {
        presenter.buddyFilterType = availability
    }

    private fun setSearchViewOpen(isOpen: Boolean) {
        isSearchViewOpen = isOpen
        updateIndexerVisibility()
        updateAddButtonVisibility()
    }

    /**
     * The indexer shows only when the search is closed and there are more than 10 items. For
     * example, 11 items show it and 10 items hide it.
     */
    private fun updateIndexerVisibility() =
        friendRecycler.setAlphabetIndexerVisibility(!isSearchViewOpen && presenter.data.items.size > 10)

    private fun updateAddButtonVisibility() {
        addButton.setVisible(!isSearchViewOpen)
    }

    /**
     * The request container needs both the presenter flag and a closed search. The buttons
     * container depends only on its own presenter flag.
     */
    private fun setVisibilities() {
        if (presenter.isFriendRequestRecyclerContainerVisible && !isSearchViewOpen) {
            friendRequestRootContainer.visibility = View.VISIBLE
        } else {
            friendRequestRootContainer.visibility = View.GONE
        }

        if (presenter.isFriendRequestButtonsContainerVisible) {
            friendRequestsButtons.visibility = View.VISIBLE
        } else {
            friendRequestsButtons.visibility = View.GONE
        }
    }

    /**
     * An empty item list hides the recycler and shows the empty-friends text instead.
     */
    private fun updateRecyclerVisibility() {
        // Show/hide empty text
        if (presenter.data.items.isEmpty()) {
            friendRecycler.setVisible(false)
            noData.setVisible(true)
            noData.setText(R.string.tFriendsEmpty)
        } else {
            friendRecycler.setVisible(true)
            noData.setVisible(false)
        }
    }

    private fun onItemClick(item: FriendListItem) {
        showDetailsScreen(item)
    }

    /**
     * Long-press does nothing in tablet mode, so the options popup appears only on non-tablet
     * layouts.
     */
    private fun onItemLongClick(v: View, item: FriendListItem) {
        if (!isInTabletMode()) showOptionsDialog(v, item)
    }

    /**
     * Opens the request-actions screen for a result, keyed by the request URI.
     * createDialogForResult supplies the dialog that hosts it.
     */
    private fun onBuddyRequestClicked(item: BuddyRequest) {
        val bundle = Bundle()
        bundle.putString("BUDDY_REQUEST_URI", item.uri)
        showScreenForResult(EMainScreenList.GENBAND_BUDDY_REQUEST_ACTIONS, bundle)
    }

    /**
     * The popup is anchored under the pressed view, centered horizontally. The SMS entry is
     * removed from the inflated menu each time, so it never appears.
     */
    private fun showOptionsDialog(view: View, item: FriendListItem) {
        val popup = PopupMenu(
            activity as Context, view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
        popup.inflate(R.menu.friend_list_operations)

        val menu = popup.menu

        menu.removeItem(R.id.contact_option_sms)

        popup.onMenuItemClickWithCatch { menuItem ->
            when (menuItem.itemId) {
                R.id.contact_option_view -> showDetailsScreen(item)
                R.id.contact_option_edit -> viewEditScreen(item)
                R.id.contact_option_im -> sendIm(item)
                // Deleting does not happen right away. The friend id travels in the bundle to
                // createDialog, where the confirmation dialog with id 1 reads it.
                R.id.contact_option_delete -> {
                    val bundle = Bundle()
                    bundle.putString("FRIEND_ID", item.id)
                    // 1: delete confirmation dialog
                    showDialog(1, bundle)
                }
            }
        }
        showPopupMenu(popup)
    }

    /**
     * Opens the editor in edit mode with the item's id under FRIEND_KEY. handleAddFriend passes no
     * key.
     */
    private fun viewEditScreen(item: FriendListItem) {
        val bundle = Bundle()
        bundle.putString("FRIEND_KEY", item.id)
        bundle.putSerializable(
            FriendEditPresenter.SCREEN_MODE_KEY, FriendEditPresenter.ScreenMode.ACTION_EDIT as Serializable
        )

        goToFriendEditScreen(bundle)
    }

    /**
     * Needs the presenter to report that an IM can be sent. Otherwise it shows a long toast about
     * no active account.
     */
    private fun sendIm(item: FriendListItem) {
        if (presenter.canSendImActiveItem()) {
            // Open the conversation screen with this buddy.
            val buddyIds: ArrayList<String> = ArrayList()

            // The buddy key depends on the source variant. Friend sources go through FriendUtils,
            // while SIP and XMPP sources use their buddy's own key.
            val friendKey = when (item.source) {
                is FriendListItem.Source.Friend -> FriendUtils.getFriendKey((item.source as FriendListItem.Source.Friend).friend)
                is FriendListItem.Source.Sip -> (item.source as FriendListItem.Source.Sip).sipBuddy.buddyKey
                is FriendListItem.Source.Xmpp -> (item.source as FriendListItem.Source.Xmpp).xmppBuddy.buddyKey
            }

            buddyIds.add(friendKey)

            val part = Participant(friendKey)
            // The conversation type comes from the participant built from the key. A Sip account
            // type gives a SIP chat, and any other type gives XMPP.
            val confType: ChatType = if (part.getType() == EAccountType.Sip) ChatType.SIP else ChatType.XMPP

            val bundle = Bundle()
            // The conversation screen receives a one-element id list together with the numeric
            // chat type id.
            bundle.putStringArrayList("BUDDY_IDS", buddyIds)
            bundle.putInt("CONVERSATION_TYPE", confType.typeId)

            getCoordinator().flow(bundle).goTo(EMainScreenList.CONVERSATION)
        } else {
            toastLong(getString(R.string.tNoAccountActive))
        }
    }

    private fun handleAddFriend() {
        val bundle = Bundle()
        bundle.putSerializable(
            FriendEditPresenter.SCREEN_MODE_KEY, FriendEditPresenter.ScreenMode.ACTION_ADD as Serializable
        )

        goToFriendEditScreen(bundle)
    }

    /**
     * Tablet mode shows the edit screen inside dialog 2 with the same bundle. Otherwise the
     * coordinator navigates to the full screen.
     */
    private fun goToFriendEditScreen(bundle: Bundle) {
        if (isInTabletMode()) {
            // 2: friend edit screen shown as a dialog
            showDialog(2, bundle)
        } else {
            getCoordinator().flow(bundle).goTo(EMainScreenList.FRIEND_EDIT_SCREEN)
        }
    }

    /**
     * Ids 1 and 2 match the showDialog calls in this class. Any other id falls through to the
     * superclass.
     */
    override fun createDialog(dialogId: Int, dialogData: Bundle?): Dialog? {
        return when (dialogId) {
            1 -> {
                // The confirmation can't be cancelled by dismissing it. Only Yes deletes; No just
                // closes the dialog.
                AlertDialog.Builder(activity as Context)
                    .setMessage(R.string.tAreYouSureDialog).setCancelable(false)
                    .setPositiveButton(R.string.tYes) { _: DialogInterface?, _: Int ->
                        presenter.deleteFriend(dialogData!!.getString("FRIEND_ID")!!)

                    }.setNegativeButton(R.string.tNo, null).create()
            }

            2 -> {
                // Hosts the friend edit screen in a dialog, passing on the mode bundle and, when
                // editing, the friend key.
                ScreenHolderDialog.builder(activity)
                    .screen(EMainScreenList.FRIEND_EDIT_SCREEN).style(4)
                    .bundle(dialogData).build()
            }

            else -> super.createDialog(dialogId, dialogData)
        }
    }

    override fun createDialogForResult(
        screen: IScreenEnum, moduleData: Bundle
    ): ScreenHolderDialog {
        // Only the request-actions screen gets a custom host, with its title hidden. Every other
        // screen uses the default from the superclass.
        if (screen == EMainScreenList.GENBAND_BUDDY_REQUEST_ACTIONS) {
            return ScreenHolderDialog.builder(activity)
                .screen(EMainScreenList.GENBAND_BUDDY_REQUEST_ACTIONS)
                .style(8).showTitle(false).bundle(moduleData).build()
        }
        return super.createDialogForResult(screen, moduleData)
    }

    /**
     * Each source variant opens its own detail screen. A Friend opens the contact display by
     * unique identifier, using an empty string when that is null. A SIP buddy opens the contact
     * display for its Android contact, and an XMPP buddy opens the XMPP buddy screen by buddy key.
     */
    private fun showDetailsScreen(item: FriendListItem) {

        when (item.source) {
            is FriendListItem.Source.Friend -> {
                val screenBndl = ContactDisplayScreen.bundleForGenbandContact(item.source.friend.uniqueIdentifier ?:"")
                getCoordinator().flow(screenBndl).goTo(EMainScreenList.CONTACT_DISPLAY)
            }
            is FriendListItem.Source.Sip -> {
                val screenBndl =  ContactDisplayScreen.bundleForAndroidContact( item.source.sipBuddy.contact)
                getCoordinator().flow(screenBndl).goTo(EMainScreenList.CONTACT_DISPLAY)
            }
            is FriendListItem.Source.Xmpp -> {
                val screenBndl = Bundle()
                screenBndl.putString("XmppBuddyDisplayPresenter.KEY_BUDDY_ID", item.source.xmppBuddy.buddyKey)
                getCoordinator().flow(screenBndl).goTo(EMainScreenList.XMPP_BUDDY_DISPLAY)
            }
        }
    }
}
