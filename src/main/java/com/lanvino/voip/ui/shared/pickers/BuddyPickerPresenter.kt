/*
 * Builds the list of chat buddies a user can pick from, merging XMPP and SIP buddies and filtering
 * them by availability, participants already present, a seed account and debounced search text.
 * Behavior processors hold the current filter values. Their getters read the latest value with
 * blockingFirst, and the data stream recombines them whenever any of them emits. Each computed
 * list is cached in adapterState and replayed to new subscribers, and visibleLayout uses it to
 * choose between the empty states and the recycler. cleanSlate resets the selection, search,
 * present participants and selection limit before the picker is reused.
 */
package com.lanvino.voip.ui.shared.pickers

import android.text.SpannableString
import android.util.Log
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.buddy.accept
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.ChatParticipantKey
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.metrics.PerfLog
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.rx.Optional
import com.lanvino.common.rx.combineLatest
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.lists.recycler.sortContactsForRecyclerWithIndexer
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BuddyPickerPresenter : AbstractPresenter() {

    /**
     * One picker row. buddy and sortKey are lateinit and only set inside data's mapping, so
     * reading them on an Item built elsewhere throws. Because they are not constructor properties,
     * equals and hashCode ignore them.
     */
    data class Item(
            val buddyKey: ChatParticipantKey,
            val avatar: Avatar,
            val presenceIcon: Int,
            val presenceIconContentDescription: Int,
            val teamBuddy: Boolean,
            val nameForDisplay: CharSequence,
            val presenceText: String) {

        lateinit var buddy: Buddy
        lateinit var sortKey: String
    }

    /**
     * Holds the sorted items together with Sections built from those items' sortKeys in the same
     * order.
     */
    class ListData internal constructor(
            val items: List<Item>,
            val sections: Sections)

    /**
     * Which view visibleLayout tells the screen to show.
     */
    enum class ShowInUI {
        EmptyNoBuddies,
        EmptyNoMatches,
        Recycler
    }

    /**
     * Mutable holder that the data stream writes cachedData into on every emission. cleanSlate
     * replaces the whole instance, so any reference to the old one stops receiving updates.
     */
    class AdapterState(
            var cachedData: ListData,
            var selectedBuddies: Set<Buddy>
    )
    /**
     * Starts empty. It feeds seedParticipantKeyFlowable, which limits the list to one account once
     * a first buddy is chosen.
     */
    private val firstSelectedBuddyProcessor = BehaviorProcessor.createDefault<Optional<Buddy>>(Optional.missing())
    /**
     * The cast widens the processor's type to BuddyAvailability so that values other than All can
     * be pushed later. All is the starting filter.
     */
    private val buddyAvailabilityProcessor = BehaviorProcessor.createDefault(BuddyAvailability.All as BuddyAvailability).toSerialized()
    /**
     * Starting with an empty query lets data's combineLatest emit before the user types anything.
     */
    private val searchProcessor = BehaviorProcessor.createDefault("").toSerialized()

    var adapterState = AdapterState(ListData(emptyList(), Sections(emptyList<Any>())), LinkedHashSet())
    /**
     * cleanSlate computes this value; it cannot be set from outside the class.
     */
    var maxNumberOfSelectedBuddies: Int = 1
        private set

    private val xmppBuddies: XmppBuddies
        get() = BriaGraph.xmppBuddies

    private val sipBuddies: SipBuddies
        get() = BriaGraph.sipBuddies

    private val chatApi: ChatApi
        get() = BriaGraph.chatApi

    private val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver

    protected val branding: Branding
        get() = BriaGraph.branding

    protected val teams: TeamsModule
        get() = BriaGraph.teams

    /**
     * data reads this list directly inside its mapping rather than through a stream, so a new
     * value only takes effect on the next upstream emission.
     */
    private var alreadyPresentParticipantKeys: List<String> = emptyList()

    fun getBuddyAvailability() : BuddyAvailability
    {
        // Returns at once, because a behavior processor always holds a current value.
        return buddyAvailabilityProcessor.blockingFirst()
    }

    // Only show/filter users by online/offline/all users by the newly selected status filter
    fun setOnlineStatusFilter(buddyAvailability: BuddyAvailability) {
        buddyAvailabilityProcessor.onNext(buddyAvailability)
    }

    //========================================================
    // Search
    //========================================================
    val isNetworkAvailable: Boolean
        get() = networkStateReceiver.activeNetworkEvent.hasNetwork

    fun getSearchQuery(): String {
        return searchProcessor.blockingFirst()
    }

    fun setSearchQuery(queryForSearch: String) {
        searchProcessor.onNext(queryForSearch)
    }

    /**
     * Emits only after the query stays unchanged for 350 ms, and repeated identical queries are
     * dropped. Data uses its own 250 ms debounce.
     */
    fun isSearchQuarryEmpty(): Flowable<Boolean> {
        return searchProcessor
                .distinctUntilChanged()
                .debounce(350, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map({ query -> query.isEmpty() })
    }

    fun cleanSlate(alreadyPresentParticipantKeys: List<String>?, maxNumberOfSelectedBuddies: Int?) {
        this.adapterState = AdapterState(ListData(emptyList(), Sections(emptyList<Any>())), LinkedHashSet())
        // Besides clearing the selection, this pushes a fresh value through
        // seedParticipantKeyFlowable, which has no distinct filter, so data recomputes with the
        // new present keys.
        this.firstSelectedBuddyProcessor.onNext(Optional.missing())
        this.alreadyPresentParticipantKeys = alreadyPresentParticipantKeys ?: emptyList()
        this.searchProcessor.onNext("")
        // Example: with three keys already present and no explicit limit, the limit becomes 10 - 3
        // = 7.
        this.maxNumberOfSelectedBuddies = if (maxNumberOfSelectedBuddies != null) maxNumberOfSelectedBuddies else 10 - this.alreadyPresentParticipantKeys.size
    }

    /**
     * Each access creates a new Flowable. startWith emits the cached list so a layout is chosen
     * right away. The search value here is not debounced, so it can run up to 250 ms ahead of the
     * list.
     */
    val visibleLayout: Flowable<ShowInUI>
        get() = Flowables.combineLatest(
                searchProcessor,
                data.startWith(adapterState.cachedData))
                .observeOn(Schedulers.computation())
                .map{
                    val (search, listData) = it
                    when {
                        // Example: no items with query "" gives EmptyNoBuddies, and no items with
                        // query "ab" gives EmptyNoMatches.
                        listData.items.isEmpty() -> when {
                            search.isEmpty() -> ShowInUI.EmptyNoBuddies
                            else -> ShowInUI.EmptyNoMatches
                        }
                        else -> ShowInUI.Recycler
                    }
                }

    /**
     * The first already present key takes priority over the first selected buddy. Data keeps only
     * buddies whose account matches this key's account.
     */
    private val seedParticipantKeyFlowable: Flowable<Optional<String>>
        get() = firstSelectedBuddyProcessor
                .map { firstSelectedBuddy ->
                    if (alreadyPresentParticipantKeys.isNotEmpty()) {
                        Optional.strict(alreadyPresentParticipantKeys.iterator().next())
                    } else {
                        Optional.fromNullable(firstSelectedBuddy.asNullable()?.buddyKey)
                    }
                }

    fun setFirstSelectedBuddy(buddy: Buddy?) {
        firstSelectedBuddyProcessor.onNext(Optional.fromNullable(buddy))
    }

    /**
     * Returns true when chatApi reports the buddy's new-style key as not group-chat capable.
     */
    fun shouldSubmit(item: Item): Boolean {
        return !chatApi.isGroupChatCapable(BuddyKeyUtils.getNewBuddyKey(item.buddy))
    }

    // ===========================
    // Data
    // ===========================
    val data: Flowable<ListData> = run {
        // data is built once, at construction, so these buddy streams are taken from BriaGraph at
        // that moment.
        val xmppFlowable = xmppBuddies.buddiesFlowable
        val coreSipFlowable = sipBuddies.buddiesFlowable
        val seedParticipantKeyFlowable = seedParticipantKeyFlowable
        val filteringFlowable = searchProcessor
                .distinctUntilChanged()
                .debounce(250, TimeUnit.MILLISECONDS, Schedulers.computation())

        // Nothing is emitted until all five sources have emitted once. After the map,
        // onBackpressureLatest drops intermediate results if filtering falls behind.
        // replay(1).refCount() shares one upstream among subscribers, hands late subscribers the
        // last list, and disconnects when the last one leaves.
        combineLatest(
                // update the Tuple5 destructuring below if the number of parts changes
                xmppFlowable,
                coreSipFlowable,
                buddyAvailabilityProcessor,
                seedParticipantKeyFlowable,
                filteringFlowable
        )
                .onBackpressureLatest()
                .observeOn(Schedulers.computation())
                .map{ (xmppBuddies, sipBuddies, buddyAvailability, seedParticipantKey, searchQuery) ->

                    PerfLog.logR("BuddyPickerPresenter.data"){
                        // The brand tint color is what highlights matched text in each row's name.
                        val queryFilterHelper = QueryFilter(branding.colorBrandTint)
                        // Buddies then pass filters in this order: availability, not already
                        // present, same account as the seed key (skipped without a seed), and name
                        // matching the tokens. The colorized name falls back to "" when colorizing
                        // returns null.
                        val tokenizedSearchQuery = QueryFilter.getQueryTokens(searchQuery)

                        (xmppBuddies + sipBuddies)
                                .filter { availability -> buddyAvailability.accept(availability) }
                                .filter { buddy -> !alreadyPresentParticipantKeys.contains(buddy.buddyKey) } // skip participants already present
                                .filter {buddy -> !seedParticipantKey.hasValue || BuddyKeyUtils.getAccountFromNewBuddyKey(seedParticipantKey.value) == BuddyKeyUtils.getAccountFromNewBuddyKey(BuddyKeyUtils.getNewBuddyKey(buddy))}
                                .filter { buddy -> queryFilterHelper.isMatch(buddy.formattedNames.nameForDisplay, tokenizedSearchQuery)}
                                .map { buddy ->
                                    val spannableName = queryFilterHelper.colorizeMatchesPossiblyModifyingCharSequence(SpannableString(buddy.formattedNames.nameForDisplayWithSignifiedSortOrder), tokenizedSearchQuery)
                                            ?: ""
                                    Item(
                                            buddyKey = buddy.chatParticipantKey,
                                            avatar = Avatar.of(buddy),
                                            presenceIcon = buddy.presence.status.iconResourceId,
                                            presenceIconContentDescription = buddy.presence.status.stringResource,
                                            teamBuddy = teams.isBuddyFromTeam(buddy),
                                            nameForDisplay = spannableName,
                                            presenceText = buddy.presence.getPresenceNote(context)
                                    ).also {
                                        // These fields must be set here, because sorting and
                                        // Sections read sortKey right after.
                                        it.buddy = buddy
                                        it.sortKey = buddy.formattedNames.nameForSorting
                                    }
                                }
                                .let { items ->
                                    val sortedItems = items.sortContactsForRecyclerWithIndexer(Item::sortKey)
                                    // Sections is built from the sorted keys, so its section
                                    // positions line up with item positions.
                                    val sections = Sections(sortedItems.asSequence().map { it.sortKey })
                                    ListData(sortedItems, sections)
                                }
                    }
                }
                .doOnNext { Log.d("BuddyPickerPresenter", "data: ${it.items.size} items") }
                .doOnNext { adapterState.cachedData = it } //save data for adapter
                .replay(1).refCount()
    }
}
