/*
 * Builds the list of friends and buddies that the picker shows, and tells subscribers each time a
 * new list is ready. Changing buddyAvailability or searchText starts filter, which rebuilds the
 * whole list as scheduled work: basic friends from the contact module plus XMPP and SIP buddies,
 * all passing the availability check. It then sorts the list by sorting name and, when search text
 * is present, narrows and highlights it. Assigning cachedList fires NewData, which the screen uses
 * to read the new list.
 */
package com.lanvino.voip.ui.shared.pickers

import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.buddy.accept
import com.lanvino.common.controller.contacts.genband.isBasicFriend
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.ThreadExecutors

class FriendPickerPresenter : AbstractPresenter() {
    enum class Event : IPresenterEventTypeEnum {
        NewData
    }

    /**
     * The setter is private, so only filter and cleanSlate replace the list, and every assignment
     * fires NewData, even for an equal list.
     */
    var cachedList = listOf<FriendListItem>()
        private set(value) {
            field = value
            firePresenterEvent(Event.NewData)
        }

    /**
     * Each assignment reruns filter, even when the value does not change.
     */
    var buddyAvailability = BuddyAvailability.All
        set(value) {
            field = value
            filter()
        }

    var searchText = ""
        set(value) {
            field = value
            filter()
        }

    /**
     * The scheduled work reads buddyAvailability and searchText when it runs, not when it is
     * scheduled. If several runs overlap, the last one to assign cachedList decides what is shown.
     */
    private fun filter() {
        ThreadExecutors.scheduleWork {
            val notationDefaultStorage = genbandAddressBookEntryNameFormatter.current

            var result = genbandContactModule.getFriendList(buddyAvailability)
                .filter { it.isBasicFriend() }
                .map { FriendListItem.of(it, context, getString, notationDefaultStorage) }
                .plus(
                    xmppBuddies.allBuddies
                        .filter { buddyAvailability.accept(it) }
                        .map { FriendListItem.of(it, context, getString) })
                .plus(
                    sipBuddies.allBuddies
                        .filter { buddyAvailability.accept(it) }
                        .map { FriendListItem.of(it, context, getString) })
                .sortedBy { it.nameForSorting }

            // With empty search text the sorted list is kept whole and display names stay plain.
            if (searchText.isNotEmpty()) {
                val queryTokens = QueryFilter.getQueryTokens(searchText)
                val queryFilter = QueryFilter(branding.colorBrandTint)
                result = result.filter { queryFilter.isMatch(it.nameForDisplay, queryTokens) }
                // This overwrites nameForDisplay on items built in this run with highlighted text,
                // or with an empty string when colorizing returns null.
                result.forEach {
                    it.nameForDisplay =
                        queryFilter.colorizeMatchesPossiblyModifyingCharSequence(it.nameForDisplay, queryTokens) ?: ""
                }
            }
            cachedList = result
        }
    }

    /**
     * Clearing searchText schedules a rebuild, but the list is emptied right away, so subscribers
     * first get NewData with an empty list and then the rebuilt one.
     */
    fun cleanSlate() {
        searchText = ""
        cachedList = listOf()
    }

    private val branding get() = BriaGraph.getBranding()
    private val genbandAddressBookEntryNameFormatter get() = BriaGraph.getGenbandNameFormatterHolder()
    /**
     * The !! throws if the graph has no contact module; this is read only inside filter's
     * scheduled work.
     */
    private val genbandContactModule get() = BriaGraph.getGenbandContactModule()!!
    private val xmppBuddies get() = BriaGraph.getXmppBuddies()
    private val sipBuddies get() = BriaGraph.getSipBuddies()
    /**
     * A function reference is passed through to FriendListItem.of.
     */
    private val getString get() = BriaGraph::getString

}
