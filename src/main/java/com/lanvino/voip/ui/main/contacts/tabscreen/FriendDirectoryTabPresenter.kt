/*
 * Builds the directory list for the adapter and tells the view when it changes. Search text goes
 * to the contact module, and when the module reports an updated directory list the observer sorts
 * the entries by formatted sort name. It then publishes Unfiltered data with index sections for an
 * empty search, or Filtered data with highlight tokens otherwise. Every assignment to mData fires
 * LIST_UPDATED. The observer is attached weakly in onSubscribe and detached in onUnsubscribe, so
 * updates arrive only between those calls.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import com.lanvino.common.controller.contacts.CommonNameFormatterHolder
import com.lanvino.common.controller.contacts.genband.FriendDataObject
import com.lanvino.common.controller.contacts.genband.GenbandContactModule
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.sortContactsForRecyclerWithIndexer
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter

class FriendDirectoryTabPresenter : AbstractPresenter() {
    /**
     * Starts as an empty Unfiltered list. The private setter fires LIST_UPDATED on every
     * assignment, even when the new data matches the old.
     */
    var mData: FriendDirectoryTabAdapter.ListData = FriendDirectoryTabAdapter.ListData.Unfiltered(emptyList(), Sections(emptyList()))
        private set(value) {
            field = value
            firePresenterEvent(Events.LIST_UPDATED)
        }
    /**
     * Kept across mData replacements, so a selection stays in place when new data arrives.
     */
    val adapterState = FriendDirectoryTabAdapter.AdapterState(selectedItemId = null)

    /**
     * These getters look up BriaGraph again on each access instead of caching the value.
     */
    private val branding: Branding get() = BriaGraph.getBranding()
    private val commonNameFormatterHolder: CommonNameFormatterHolder get() = BriaGraph.getCommonNameFormatterHolder()
    /**
     * The !! throws if BriaGraph has no contact module at the moment of access.
     */
    private val genbandContactModule: GenbandContactModule get() = BriaGraph.getGenbandContactModule()!!

    fun clearAllSearchData() {
        genbandContactModule.clearDirectoryCollection()
    }

    fun isDataLoading() = genbandContactModule.isDirectoryDataLoading

    fun stopRemoteProcess() {
        genbandContactModule.clearDirectoryCollection()
    }

    /**
     * The setter fires LIST_UPDATED at once, but mData changes only after the module calls
     * onDirectoryContactListUpdated.
     */
    var searchText: String = ""
        set(value) {
            field = value
            genbandContactModule.setDirectorySearchString(value)
            firePresenterEvent(Events.LIST_UPDATED)
        }

    enum class Events : IPresenterEventTypeEnum {
        LIST_UPDATED,
    }

    /**
     * Holding the observer in a field keeps it reachable while the presenter lives, which the weak
     * attachment in onSubscribe relies on.
     */
    private val genbandContactModuleObserver: GenbandContactModule.IObserver = object : GenbandContactModule.IObserver {
        override fun onFriendListUpdated() {}

        override fun onDirectoryContactListUpdated() {
            // The formatter is read once, so sorting and section keys use the same formatting even
            // if the current formatter changes meanwhile.
            val commonNameFormatter = commonNameFormatterHolder.current
            val sortedData = genbandContactModule.genbandDirectoryList.sortContactsForRecyclerWithIndexer {
                commonNameFormatter.formatNameForSorting(it.firstName, it.lastName)
            }
            // searchText is read when the callback runs: an empty string gives Unfiltered data
            // with Sections, while text such as "ann" gives Filtered data with empty Sections.
            mData = if (searchText.isEmpty()) {
                FriendDirectoryTabAdapter.ListData.Unfiltered(
                    sortedData,
                    Sections(sortedData.asSequence().map {
                        commonNameFormatter.formatNameForSorting(it.firstName, it.lastName)
                    }),
                )
            } else {
                // The tokens come from the current search text and are used by the adapter to
                // colour matches in names.
                val queryTokens = QueryFilter.getQueryTokens(searchText)
                FriendDirectoryTabAdapter.ListData.Filtered(
                    items = sortedData,
                    QueryFilter(branding.getColorBrandTint()),
                    queryTokens,
                )
            }
        }

        // Presence changes do not rebuild the list.
        override fun onFriendPresenceChanged(friendDataObject: FriendDataObject) {
        }
    }

    override fun onSubscribe() {
        super.onSubscribe()
        genbandContactModule.observable.attachWeakObserver(genbandContactModuleObserver)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        genbandContactModule.observable.detachObserver(genbandContactModuleObserver)
    }
}
