/*
 * Builds the friend tab's list by merging address-book friends, XMPP buddies and SIP buddies into
 * one sorted list. A search string can narrow that list and highlight the matches, and the
 * presenter also reports changes to buddy requests. filter() rebuilds the list when the friend
 * list or a friend's presence changes, and again when the search text or availability filter is
 * set. It hands the result to setData, which stores it and fires LIST_UPDATED so the view can read
 * getData(). deleteFriend searches only that last stored list, so it can act only on items the
 * latest pass produced.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.buddy.accept
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.contacts.buddy.BuddyRequests
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.genband.FriendDataObject
import com.lanvino.common.controller.contacts.genband.GenbandContactModule
import com.lanvino.common.controller.contacts.genband.GenbandNameFormatterHolder
import com.lanvino.common.controller.contacts.genband.isBasicFriend
import com.lanvino.common.controller.presence.IBuddyRequestNumberObserver
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.sortContactsForRecyclerWithIndexer
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.voip.ui.shared.pickers.FriendListItem

import kotlin.reflect.KFunction1

class FriendTabPresenter : AbstractPresenter() {
    val adapterState = FriendAdapter.AdapterState(null)
    private var searchText = ""

    private var buddyFilterType = BuddyAvailability.All
    /**
     * Starts as an empty unfiltered list with empty sections, so getData() before the first filter
     * pass returns an empty list rather than null.
     */
    private var data: FriendAdapter.ListData = FriendAdapter.ListData.Unfiltered(emptyList(), Sections(emptyList()))

    enum class Events : IPresenterEventTypeEnum {
        LIST_UPDATED,
        REQUESTS_UPDATED,
        SHOW_TOAST,
    }

    /**
     * Ignores both counts and only fires REQUESTS_UPDATED; the view then re-reads
     * buddyRequestItems and the two visibility properties.
     */
    private val mBuddyRequestNumberObserver = object : IBuddyRequestNumberObserver {
        override fun onBuddyRequestNumberChanged(newRequestCount: Int, allRequestsCount: Int) {
            firePresenterEvent(Events.REQUESTS_UPDATED)
        }
    }

    private val genbandContactModuleObserver = object : GenbandContactModule.IObserver {
        // Directory contacts are not part of this tab, so their updates are ignored.
        override fun onDirectoryContactListUpdated() {}
        override fun onFriendListUpdated() {
            filter()
        }

        // A presence change rebuilds the whole list, because the availability filter may now
        // include or exclude that friend.
        override fun onFriendPresenceChanged(friend: FriendDataObject) {
            filter()
        }
    }

    override fun onSubscribe() {
        super.onSubscribe()

        // Observers are attached weakly, so they are kept in fields to stay reachable;
        // onUnsubscribe detaches these same instances.
        genbandContactModule.observable.attachWeakObserver(genbandContactModuleObserver)
        buddyRequests.buddyRequestNumberObservable.attachWeakObserver(mBuddyRequestNumberObserver)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()

        genbandContactModule.observable.detachObserver(genbandContactModuleObserver)
        buddyRequests.buddyRequestNumberObservable.detachObserver(mBuddyRequestNumberObserver)
    }

    private fun filter() {
        // searchText and buddyFilterType are read when the scheduled work runs, not when filter()
        // is called, so the pass uses whatever values are current at that moment.
        ThreadExecutors.scheduleWork {
            val display = genbandAddressBookEntryNameFormatter.current

            // Address-book friends are filtered by availability inside getFriendList and then
            // limited to basic friends. XMPP and SIP buddies are filtered here with the infix
            // accept against the same filter type.
            val friendListItems = genbandContactModule.getFriendList(buddyFilterType)
                .filter { it.isBasicFriend }
                .map {
                    FriendListItem.of(it, context, getString, display)
                }

            val xmppItems = xmppBuddies.allBuddies
                .filter { getBuddyFilterType() accept it }
                .map {
                    FriendListItem.of(it, context, getString)
                }

            val sipItems = sipBuddies.allBuddies
                .filter { getBuddyFilterType() accept it }
                .map {
                    FriendListItem.of(it, context, getString)
                }

            // All three sources are sorted together by nameForSorting, the same key the Sections
            // index is built from below.
            val newListItems = sortContactsForRecyclerWithIndexer(friendListItems + xmppItems + sipItems) {
                it.nameForSorting
            }

            setData(
                if (searchText.isEmpty()) {
                    FriendAdapter.ListData.Unfiltered(
                        newListItems,
                        Sections(newListItems.asSequence().map { it.nameForSorting })
                    )
                } else {
                    // The search text is split into tokens, and an item is kept if its display
                    // name matches them. Each kept item's display name is then replaced with a
                    // copy whose matches are colored with the brand tint. A null colorize result
                    // becomes an empty string.
                    val tokens = QueryFilter.getQueryTokens(searchText)
                    val qf = QueryFilter(branding.colorBrandTint)
                    val filteredList = newListItems.filterTo(ArrayList()) { qf.isMatch(it.nameForDisplay, tokens) }
                        .onEach {
                            val modifiedNameForDisplay = qf.colorizeMatchesPossiblyModifyingCharSequence(it.nameForDisplay, tokens)
                            it.nameForDisplay = modifiedNameForDisplay ?: ""
                        }

                    FriendAdapter.ListData.Filtered(filteredList)
                }
            )
        }
    }

    private fun setData(value: FriendAdapter.ListData) {
        data = value
        firePresenterEvent(Events.LIST_UPDATED)
    }

    private val xmppBuddies: XmppBuddies get() = BriaGraph.getXmppBuddies()
    private val sipBuddies: SipBuddies get() = BriaGraph.getSipBuddies()
    private val buddyRequests: BuddyRequests get() = BriaGraph.getBuddyRequests()
    private val branding: Branding get() = BriaGraph.getBranding()
    /**
     * The !! throws NullPointerException if the graph has no contact module, so every use of this
     * property assumes one exists.
     */
    private val genbandContactModule: GenbandContactModule get() = BriaGraph.getGenbandContactModule()!!
    private val genbandAddressBookEntryNameFormatter: GenbandNameFormatterHolder get() = BriaGraph.getGenbandNameFormatterHolder()
    /**
     * Bound reference passed into FriendListItem.of so items can resolve string resources.
     */
    private val getString: KFunction1<Int, String> get() = BriaGraph::getString

    fun declineAllFriendRequests() {
        buddyRequests.declineAllBuddyRequests()
    }

    fun acceptAllFriendRequests() {
        buddyRequests.acceptAllBuddyRequests()
    }

    fun deleteFriend(id: String) {
        // The lookup only sees the current data, which may be a search-filtered list. An item
        // hidden by the search is not found, so the method logs and does nothing.
        val item = data.items.firstOrNull { it.id == id }
        if (item == null) {
            Log.e("FriendTabPresenter", "Can't find item with id: $id. Data might have changed in the meantime.")
            return
        }
        // Address-book friends are deleted through the contact module, and SIP buddies are removed
        // from sipBuddies.
        when (val source = item.source) {
            is FriendListItem.Source.Friend -> genbandContactModule.deleteAddrBookEntry(source.friend)
            is FriendListItem.Source.Sip -> sipBuddies.removeBuddy(source.sipBuddy)
            is FriendListItem.Source.Xmpp -> {
                Log.e("FriendTabPresenter", "Not supported.")
                // TODO deleting xmpp contacts
            }
        }
    }

    /**
     * Bulk accept/decline buttons need more than one request: with 1 request only the list shows,
     * while with 2 both the list and the buttons show.
     */
    val isFriendRequestButtonsContainerVisible: Boolean get() = buddyRequestItems.size > 1

    val isFriendRequestRecyclerContainerVisible: Boolean get() = buddyRequestItems.isNotEmpty()

    val buddyRequestItems: List<BuddyRequest> get() = buddyRequests.buddyRequestsList

    fun setBuddyFilterType(value: BuddyAvailability) {
        buddyFilterType = value
        filter()
    }

    fun getBuddyFilterType() = buddyFilterType

    fun getData() = data
    fun getSearchText() = searchText
    fun setSearchText(value: String) {
        searchText = value
        filter()
    }

    /**
     * True only when a SIP account exists, is Registered, and has IsIMPresence enabled; with no
     * SIP account the result is false.
     */
    fun canSendImActiveItem(): Boolean =
        BriaGraph.getAccounts().getAccount(AccountsFilter.SIP)?.let {
            it.state == ERegistrationState.Registered &&
                    it.getBool(EAccountSetting.IsIMPresence)
        } ?: false

}
