/*
 * Builds the filtered, sorted list of team buddies shown in a contacts tab. The search text and
 * the availability filter are held in BehaviorProcessors. getData combines them with the buddy
 * stream, keeps team members that pass both filters, sorts them, and builds display items and
 * index sections. Each result is pushed into listDataProcessor, and listData and getTextVisible
 * read from that cache. Until a subscribed getData stream has emitted, both of them see the empty
 * initial ListData.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import android.text.SpannableString
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.buddy.accept
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class TeamsTabPresenter : AbstractPresenter() {

    private val searchStringProcessor = BehaviorProcessor.createDefault("")

    private val availabilityProcessor: BehaviorProcessor<BuddyAvailability> = BehaviorProcessor.createDefault(BuddyAvailability.All)


    private var listDataProcessor: BehaviorProcessor<ListData> = BehaviorProcessor.createDefault(ListData(emptyList(), Sections(emptyList())))

    val selectionData = SelectionData(selectedBuddy = null)

    /**
     * A burst of keystrokes yields tokens only for the last text, once input has been quiet for
     * 100 ms. This is a getter, so each access builds a new debounced chain.
     */
    private val queryTokens: Flowable<QueryFilter.QueryTokens>
        get() = searchStringProcessor
            .debounce(100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { query -> QueryFilter.getQueryTokens(query) }

    fun buddyAvailabilityChanged(buddyAvailability: BuddyAvailability) {
        availabilityProcessor.onNext(buddyAvailability)
    }
    /**
     * The processor is created with All and only ever receives non-null values, so value is
     * present here.
     */
    fun getBuddyAvailability(): BuddyAvailability = availabilityProcessor.value!!

    fun getData(): Flowable<ListData> {
        return Flowables.combineLatest(xmppBuddies.buddiesFlowable, availabilityProcessor, queryTokens)
            .onBackpressureLatest()
            .observeOn(Schedulers.computation())
            .map { (buddies, availability, tokens) ->
                val queryFilter = QueryFilter(branding.colorBrandTint)
                // Sorting uses nameForSorting, while the displayed text comes from
                // nameForDisplayWithSignifiedSortOrder. Sections are built from the same sorting
                // names in the same order, so the index lines up with the items.
                val items = buddies
                    .filter { teams.isBuddyFromTeam(it) }
                    .filter { availability.accept(it) }
                    .filter { queryFilter.isMatch(it.formattedNames.nameForDisplay, tokens) }
                    .sortedBy { it.formattedNames.nameForSorting }
                    .map { buddy ->
                        val nameForDisplay = SpannableString(buddy.formattedNames.nameForDisplayWithSignifiedSortOrder)
                        // If colorizing returns null, the display name falls back to an empty
                        // string.
                        val nameForDisplayFiltered = queryFilter.colorizeMatchesPossiblyModifyingCharSequence(nameForDisplay, tokens) ?: ""
                        val buddyPresence = buddy.presence.status
                        Item(buddy.key, Avatar.of(buddy.avatarIcon), buddyPresence.iconResourceId, getString(buddyPresence.stringResource), nameForDisplayFiltered, buddy.presence.getPresenceNote(context)).also { item -> item.buddy = buddy }
                    }
                ListData(items, Sections(items.map { it.buddy.formattedNames.nameForSorting }))
            }
            .doOnNext { listDataProcessor.onNext(it) }
    }

    /**
     * blockingFirst returns right away because a BehaviorProcessor always holds a value here.
     */
    val listData: ListData get() = listDataProcessor.blockingFirst()

    /**
     * True only when a query is typed and nothing matches it, for example "zz" against the current
     * buddy list. An empty query never shows the text. The query is read before debouncing, so it
     * can briefly be compared with the list built for the previous query.
     */
    fun getTextVisible(): Flowable<Boolean> {
        return Flowables.combineLatest(listDataProcessor, searchStringProcessor)
            .observeOn(Schedulers.computation())
            .map { (data, query) -> query.isNotEmpty() && data.items.isEmpty() }
    }

    fun search(text: String) = searchStringProcessor.onNext(text)

    data class Item(
        val buddyKey: XmppChatParticipantKey,
        val avatar: Avatar,
        val presenceIcon: Int,
        val presenceContentDescription: String,
        val nameForDisplay: CharSequence,
        val presenceText:  String)
    {
        // Set through also in getData. Reading it on an Item built anywhere else throws until it
        // is assigned.
        lateinit var buddy : XmppBuddy
    }

    class ListData(var items: List<Item>, val sections: Sections)
    class SelectionData(var selectedBuddy: XmppChatParticipantKey?)

    enum class Events : IPresenterEventTypeEnum

//region Getters
    private val teams
        get() = BriaGraph.getTeams()

    private val xmppBuddies
        get() = BriaGraph.getXmppBuddies()

    private val branding
        get() = BriaGraph.getBranding()
//endregion
}
