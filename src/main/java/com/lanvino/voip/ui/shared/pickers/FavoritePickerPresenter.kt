/*
 * Supplies the data for a picker that adds device contacts to the current owner's favorites.
 * Contacts from the repository are combined with the debounced search query, and contacts already
 * favorited are removed. The rest becomes either a sectioned unfiltered list or a token-matched
 * filtered list. Each computed list is stored in adapterState and clears the loading flag, so
 * isIndexerVisible and visibleLayout can start from the cached list. cleanSlate resets the
 * selection and query, and addSelectedContactsToFavorites saves the selection.
 */
package com.lanvino.voip.ui.shared.pickers

import com.lanvino.common.androidcontacts.AndroidContact
import com.lanvino.common.androidcontacts.AndroidContactsRepository
import com.lanvino.common.controller.contacts.local.favorites.FavoriteDataItem
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.metrics.PerfLog
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.common.util.Log
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FavoritePickerPresenter : AbstractPresenter() {

    /**
     * Holds the last computed list and the user's selection; cleanSlate replaces the whole object
     * rather than clearing it.
     */
    class AdapterState(
            var cachedData: ListData,
            var selectedContacts: Set<AndroidContact>
    )

    sealed class ListData(
            val items: List<AndroidContact>,
            val sections: Sections
    ) {

        class Unfiltered(items: List<AndroidContact>, sections: Sections) : ListData(items, sections)

        /**
         * Filtered lists always have empty sections, so the indexer check is false for them; the
         * filter and tokens used for matching travel with the items.
         */
        class Filtered(items: List<AndroidContact>, val queryFilter: QueryFilter, val queryTokens: QueryFilter.QueryTokens) : ListData(items, Sections(emptyList()))

    }

    /**
     * Each dependency is looked up in BriaGraph on every access, not held in a field.
     */
    private val androidContactsRepository: AndroidContactsRepository
            get() = BriaGraph.androidContactsRepository
    private val favoritesApi: FavoritesApiImpl
            get() = BriaGraph.favoritesApi
    private val branding: Branding
            get() = BriaGraph.branding
    private val settings: Settings
            get() = BriaGraph.settings

    /**
     * The empty default lets the query combine at once, and toSerialized allows onNext from more
     * than one thread.
     */
    private val searchProcessor: FlowableProcessor<String> = BehaviorProcessor.createDefault("").toSerialized()
    /**
     * Starts true so Progress is shown until the first list has been computed.
     */
    private val isLoading: FlowableProcessor<Boolean> = BehaviorProcessor.createDefault(true).toSerialized()

    /**
     * blockingFirst returns at once because the BehaviorProcessor always holds a value.
     */
    var searchQuery: String
        get() = searchProcessor.blockingFirst()
        set(value) {
            searchProcessor.onNext(value)
        }

    // The indexer is shown only for the unfiltered list when it has more than 10 sections
    fun isIndexerVisible(): Flowable<Boolean> {
        // Starting with the cached list gives an answer before data emits, so a subscriber may see
        // two values in quick succession.
        return Flowables.combineLatest(searchProcessor, data.startWith(adapterState.cachedData)) { query, listData ->
            query.isEmpty() && listData.sections.sections.size > 10
        }
    }

    fun addSelectedContactsToFavorites(): Boolean {
        // Contacts that are already favorites are skipped; contactId must parse as an Int or toInt
        // throws.
        val newFavorites = adapterState.selectedContacts
                .filter { !favoritesApi.isContactFavoriteByCurrentOwner(it.contactId.toInt())}
                .map {
                    FavoriteDataItem(
                            it.contactId.toInt(),
                            settings.owner,
                            it.nameForDisplay.toString(),
                            null,
                            0)
                }
        return favoritesApi.addFavorites(newFavorites)
    }

    var adapterState: AdapterState = AdapterState(
            ListData.Unfiltered(emptyList(), Sections(emptyList())),
            mutableSetOf())

    /**
     * The query is deduplicated and debounced by 300 ms, so even the initial empty query arrives
     * late. onBackpressureLatest keeps only the newest pair, and replay(1).refCount shares one
     * upstream among subscribers while replaying the latest list.
     */
    val data: Flowable<ListData> = Flowables.combineLatest(
                    androidContactsRepository.contactsFlowable,
                    searchProcessor.distinctUntilChanged().debounce(300, TimeUnit.MILLISECONDS, Schedulers.computation())
            ).onBackpressureLatest()
            .observeOn(Schedulers.computation())
            .map { (contacts, query) ->
                PerfLog.logR("FavoritePickerPresenter.data") {
                    Log.d("data - Calculating data...")

                    // Favorites are read again on every recomputation; their IDs become strings to
                    // match contactId, so favorite 42 hides the contact with ID "42".
                    val existingFavorites = favoritesApi.getAllFavoritesByCurrentOwner()
                            .map { it.contactID.toString() }
                            .toSet()

                    val filteredContacts = contacts.contactsList
                            .filterNot { existingFavorites.contains(it.contactId) }

                    if (query.isEmpty()) {
                        val sections = Sections(filteredContacts.asSequence().map { SectionImpl().sectionOf(it) })
                        ListData.Unfiltered(filteredContacts, sections)
                    } else {
                        val queryFilter = QueryFilter(branding.colorBrandTint)
                        val queryTokens = QueryFilter.getQueryTokens(query)
                        val dataItems = filteredContacts.filter { queryFilter.isMatch(it.nameForDisplay, queryTokens) }
                        ListData.Filtered(dataItems, queryFilter, queryTokens)
                    }
                }
            }
            .doOnNext { Log.d("data - Data calculated") }
            .doOnNext { data ->
                adapterState.cachedData = data
                // Only the first list changes the flag in practice, because nothing here sets it
                // back to true.
                isLoading.onNext(false)
            }
            .replay(1)
            .refCount()

    enum class ShowInUI { Progress, EmptyNoContacts, EmptyNoMatches, Recycler }

    fun cleanSlate() {
        adapterState = AdapterState(
                ListData.Unfiltered(emptyList(), Sections(emptyList())),
                mutableSetOf())
        // Goes through the processor, so data ignores it when the query was already empty.
        searchQuery = ""
    }

    val visibleLayout: Flowable<ShowInUI>
        get() = Flowables.combineLatest(isLoading, searchProcessor, data.startWith(adapterState.cachedData))
            .observeOn(Schedulers.computation())
            .map {
                val (isLoading, query, data) = it
                // Order matters: loading wins over everything, and items win over the empty
                // states. For example, a finished load with no items and query "bo" gives
                // EmptyNoMatches, while the same case with an empty query gives EmptyNoContacts.
                when {
                    isLoading -> ShowInUI.Progress
                    data.items.isNotEmpty() -> ShowInUI.Recycler
                    query.isNotEmpty() -> ShowInUI.EmptyNoMatches
                    else -> ShowInUI.EmptyNoContacts
                }
            }

}
