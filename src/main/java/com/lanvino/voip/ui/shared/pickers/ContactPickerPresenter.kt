/*
 * Provides a searchable contact list for a picker. Repository contacts are combined with the
 * latest search text (deduplicated and debounced by 300 ms) and mapped on the computation
 * scheduler to either an unfiltered list with indexer sections or a filtered list. Each result is
 * stored in adapterState and clears the loading flag, and the stream replays its last value to
 * subscribers while any remain. The indexer and layout streams combine that data, seeded with the
 * cached value, with the raw query and loading flag.
 */
package com.lanvino.voip.ui.shared.pickers

import com.lanvino.common.androidcontacts.AndroidContact
import com.lanvino.common.androidcontacts.AndroidContactsRepository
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

class ContactPickerPresenter : AbstractPresenter() {

    sealed class ListData(
            val items: List<AndroidContact>,
            val sections: Sections) {

        class Unfiltered(items: List<AndroidContact>, sections: Sections) : ListData(items, sections)
        /**
         * Filtered lists always carry empty sections, so the more-than-10-sections indexer test in
         * isIndexerVisible is false for them.
         */
        class Filtered(items: List<AndroidContact>, val queryFilter: QueryFilter, val queryTokens: QueryFilter.QueryTokens) : ListData(items, Sections(listOf()))
    }

    /**
     * cachedData is written from the computation thread by the data stream and read when the
     * indexer and layout streams seed their data.
     */
    class AdapterState(var cachedData: ListData)

    enum class ShowInUI {
        Progress,
        EmptyNoContacts,
        EmptyNoMatches,
        Recycler
    }


    /**
     * The empty seed lets combineLatest emit before any query is typed, and toSerialized allows
     * onNext from several threads.
     */
    private val searchProcessor: FlowableProcessor<String> = BehaviorProcessor.createDefault("").toSerialized()
    var adapterState: AdapterState = AdapterState(ListData.Unfiltered(listOf(), Sections(listOf())))
    /**
     * Starts true so the layout shows Progress until the first list has been computed.
     */
    private val isLoading: FlowableProcessor<Boolean> = BehaviorProcessor.createDefault(true).toSerialized()




    /**
     * Both getters look the dependency up in BriaGraph on every access rather than holding it.
     */
    private val branding: Branding
        get() = BriaGraph.getBranding()
    private val androidContactsRepository: AndroidContactsRepository
        get() = BriaGraph.getAndroidContactsRepository()


    // -- PRESENTER ------------------------------------------------------------------------------

    val data: Flowable<ListData> = run {
        // onBackpressureLatest keeps only the newest contacts/query pair while a slow map is still
        // running.
        Flowables.combineLatest(androidContactsRepository.contactsFlowable,
                searchProcessor
                        .distinctUntilChanged()
                        .debounce(300, TimeUnit.MILLISECONDS, Schedulers.computation()))
                .onBackpressureLatest()
                .observeOn(Schedulers.computation())
                .map { (contacts, query) ->
                    PerfLog.logR("ContactPickerPresenter.data") {
                        Log.d("data - Calculating data...")
                        if (query.isEmpty()) {
                            // Indexer sections are built from the display names of all contacts
                            val sections = Sections(contacts.contactsList.asSequence().map { it.nameForDisplay.take(1).uppercase() })
                            ListData.Unfiltered(contacts.contactsList, sections)
                        } else {
                            // The finder and tokens go into Filtered, so consumers reuse the same
                            // matcher that chose the items.
                            val finder = QueryFilter(branding.colorBrandTint)
                            val tokens = QueryFilter.getQueryTokens(query)
                            val filteredContacts = contacts.contactsList.filter { finder.isMatch(it.nameForDisplay, tokens) }
                            ListData.Filtered(filteredContacts, finder, tokens)
                        }
                    }
                }.doOnNext { Log.d("data - Data calculated: ${it.items.size} items") }
                .doOnNext { data ->
                    adapterState.cachedData = data
                    isLoading.onNext(false)
                }.replay(1).refCount()
    }

    /**
     * Because data applies distinctUntilChanged, resetting an already empty query starts no
     * recomputation.
     */
    fun cleanSlate() {
        adapterState = AdapterState(ListData.Unfiltered(listOf(), Sections(listOf())))
        setSearchQuery("")
    }

    fun getSearchQuery(): String {
        // A BehaviorProcessor always holds a value after its seed, so this returns at once.
        return searchProcessor.blockingFirst()
    }

    fun setSearchQuery(queryForSearch: String) {
        searchProcessor.onNext(queryForSearch)
    }

    /**
     * For example, 11 sections with an empty query yields true, while 10 sections yields false.
     */
    fun isIndexerVisible(): Flowable<Boolean> {
        // The sections count is re-evaluated whenever the query emits or new data arrives.
        return Flowables.combineLatest(searchProcessor, data.startWith(adapterState.cachedData))
                .map { (query, listData) -> query.isEmpty() && listData.sections.sections.size > 10 }
    }

    fun getVisibleLayout(): Flowable<ShowInUI> {
        // Loading wins first. An empty list with query "" gives EmptyNoContacts, and with "ab" it
        // gives EmptyNoMatches. The raw query is used, so during the debounce it can be ahead of
        // the data.
        return Flowables.combineLatest(isLoading, searchProcessor, data.startWith(adapterState.cachedData))
                .observeOn(Schedulers.computation())
                .map { (loading, query, listData) ->
                    when {
                        loading -> ShowInUI.Progress
                        listData.items.isEmpty() -> if (query.isEmpty()) ShowInUI.EmptyNoContacts else ShowInUI.EmptyNoMatches
                        else -> ShowInUI.Recycler
                    }
                }
    }
}
