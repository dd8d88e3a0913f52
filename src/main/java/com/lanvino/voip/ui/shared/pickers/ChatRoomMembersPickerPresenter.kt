/*
 * cleanSlate resets the member keys, the selection and the search query. data combines the buddy
 * stream with the debounced search and builds the list on the computation scheduler. It stores
 * each result in adapterState.cachedData. replay(1).refCount() shares one upstream among all
 * subscribers and hands a late subscriber the last list. toggle changes the selection set in
 * place, and selectedBuddies turns the set back into buddies.
 */
package com.lanvino.voip.ui.shared.pickers

import android.graphics.Bitmap
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Picks XMPP buddies for a chat room or a conference: the buddies that are not members yet,
 * narrowed by the search, the initially selected ones checked.
 */
class ChatRoomMembersPickerPresenter : AbstractPresenter() {

    /**
     * A list holds either one row per matching buddy or exactly one placeholder item.
     */
    sealed class Item {
        data class Buddy(
            val buddyKey: XmppChatParticipantKey,
            val avatar: Bitmap?,
            val presenceIcon: Int,
            val presenceString: Int,
            val name: CharSequence,
            val presenceNote: String,
        ) : Item()

        object NoBuddies : Item()
        object NoMatches : Item()
    }

    class ListData(val items: List<Item>, val sections: Sections)

    /**
     * This object is shared with the adapter. cachedData is replaced by the stream, and
     * selectedBuddies is changed in place by toggle.
     */
    class AdapterState(var cachedData: ListData, val selectedBuddies: MutableSet<XmppChatParticipantKey>)

    /**
     * cleanSlate replaces this instance, so anything holding the old instance keeps the old
     * selection. Read it only after cleanSlate.
     */
    var adapterState = AdapterState(ListData(emptyList(), Sections(emptyList<Any>())), LinkedHashSet())
        private set

    /** Buddy keys of the room's members, left out of the list. */
    private var memberKeys: Set<String> = emptySet()

    /**
     * The processor starts with "", so the first list is built without a query. toSerialized lets
     * onNext be called from more than one thread.
     */
    private val searchProcessor: FlowableProcessor<String> = BehaviorProcessor.createDefault("").toSerialized()

    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies

    private val branding: Branding
        get() = BriaGraph.branding

    fun cleanSlate(memberKeys: List<String>?, initiallySelectedKeys: List<String>?) {
        // Null lists count as empty: no members are left out and nothing is checked.
        this.memberKeys = memberKeys.orEmpty().toSet()
        val selected = initiallySelectedKeys.orEmpty().toSet()
        adapterState = AdapterState(
            ListData(emptyList(), Sections(emptyList<Any>())),
            xmppBuddies.allBuddies.filter { it.buddyKey in selected }.mapTo(LinkedHashSet()) { it.key }
        )
        searchProcessor.onNext("")
    }

    /**
     * Every query passes through distinctUntilChanged and a 250 ms debounce before it reaches the
     * list.
     */
    fun setSearchQuery(query: String) = searchProcessor.onNext(query)

    /**
     * Checks or unchecks the buddy; gives whether it is checked now.
     */
    fun toggle(item: Item.Buddy): Boolean =
        if (adapterState.selectedBuddies.remove(item.buddyKey)) false else adapterState.selectedBuddies.add(item.buddyKey)

    /** The checked buddies, in the order they were checked. */
    val selectedBuddies: List<XmppBuddy>
        get() = adapterState.selectedBuddies.mapNotNull { xmppBuddies.getBuddy(it) }

    /**
     * combineLatest emits only once both sources have an item. Because of the debounce, even the
     * first list waits 250 ms, and onBackpressureLatest drops the intermediate lists a slow
     * consumer cannot take.
     */
    val data: Flowable<ListData> = Flowables.combineLatest(
        xmppBuddies.buddiesFlowable,
        searchProcessor.distinctUntilChanged().debounce(250, TimeUnit.MILLISECONDS, Schedulers.computation())
    )
        .onBackpressureLatest()
        .observeOn(Schedulers.computation())
        .map { (buddies, query) ->
            val filter = QueryFilter(branding.colorBrandTint)
            val tokens = QueryFilter.getQueryTokens(query)
            // Room members are filtered out before any matching is done, and the rest are sorted
            // by their sorting name.
            val candidates = buddies
                .filter { it.buddyKey !in memberKeys }
                .sortedBy { it.formattedNames.nameForSorting }
            val matching = candidates.filter { filter.isMatch(it.formattedNames.nameForDisplay, tokens) }
            // For example, if all 5 buddies are members, the result is NoBuddies. If 3 remain but
            // the query "zz" matches none of them, the result is NoMatches.
            val items: List<Item> = when {
                candidates.isEmpty() -> listOf(Item.NoBuddies)
                matching.isEmpty() -> listOf(Item.NoMatches)
                else -> matching.map { buddy ->
                    Item.Buddy(
                        buddy.key,
                        buddy.avatarIcon,
                        buddy.presence.status.iconResourceId,
                        buddy.presence.status.stringResource,
                        filter.colorizeMatchesPossiblyModifyingCharSequence(buddy.formattedNames.nameForDisplayWithSignifiedSortOrder, tokens) ?: "",
                        buddy.presence.getPresenceNote(context),
                    )
                }
            }
            // The index has one entry per row, in row order, and only when there is no query and
            // at least one row exists. Otherwise it is empty.
            val sections = if (query.isEmpty() && matching.isNotEmpty()) Sections(matching.map { it.formattedNames.nameForSorting }) else Sections(emptyList<Any>())
            ListData(items, sections)
        }
        .doOnNext { adapterState.cachedData = it }
        .replay(1)
        .refCount()
}
