/*
 * Backs the directory tab's list. Each assignment to searchText either filters directory entries
 * already held by the BroadworksModule from BriaGraph, or asks that module to query the server.
 * The result is stored in data, whose setter fires LIST_UPDATED so the view can redraw.
 * handleDirectoryUpdateFlow rebuilds data for the current searchText. The description and error
 * helpers combine network state, module error flags and list emptiness to pick the text to show.
 * Dependencies are looked up in BriaGraph on every access rather than stored.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.contacts.tabscreen.BroadworksTabAdapter.AdapterState
import com.lanvino.voip.ui.main.contacts.tabscreen.BroadworksTabAdapter.ListData

import io.reactivex.processors.FlowableProcessor

import unnamed.SourceQuery

class BWDirectoryTabPresenter : AbstractPresenter() {

    val adapterState = AdapterState(null)

    /**
     * Looked up from the module on each read, so the getter requires BriaGraph.broadWorksModule to
     * be non-null.
     */
    val isLoadingProcessor: FlowableProcessor<Boolean>
        get() = broadworksModule!!.isSearchProcess

    var data: ListData = ListData.Unfiltered(listOf(), Sections(listOf()))
        /**
         * Only this class can replace the list, and every replacement fires LIST_UPDATED,
         * including an empty result.
         */
        private set(value) {
            field = value
            firePresenterEvent(Events.LIST_UPDATED)
        }

    // Filters locally when automatic search is on, otherwise queries the server
    var searchText = ""
        set(value) {
            field = value
            // When offline, the text is still recorded as the last directory query and the view is
            // told to show empty content, while data is left unchanged.
            if (broadworksModule!!.noNetwork()) {
                broadworksModule!!.setLastSearchedQuery(SourceQuery.DIRECTORY, value)
                firePresenterEvent(Events.FIRE_EMPTY_RECYCLER_CONTENT)
                return
            }
            if (broadworksModule!!.isAutomaticallyStartSearch()) {
                val filtered: List<BroadworksTabAdapter.IBroadworksModel> =
                    broadworksModule?.filterData(SourceQuery.DIRECTORY, value) ?: listOf()
                // An empty match both stores an empty list, which fires LIST_UPDATED, and then
                // fires FIRE_EMPTY_RECYCLER_CONTENT.
                if (filtered.isEmpty()) {
                    data = ListData.Unfiltered(filtered, Sections(listOf()))
                    firePresenterEvent(Events.FIRE_EMPTY_RECYCLER_CONTENT)
                    return
                }
                // searchText already equals value here, because the field was assigned first.
                val queryTokens = QueryFilter.getQueryTokens(searchText)
                data = ListData.Filtered(filtered, QueryFilter(branding.colorBrandTint), queryTokens)
                return
            }
            // A new query is sent, and so is a repeat while the list is empty. A repeat with items
            // shown only clears the loading flag. For example, searching "ann" twice while results
            // are shown sends a single request.
            if (value != broadworksModule?.lastSearchedQuery(SourceQuery.DIRECTORY) ||
                data.items.isEmpty()) {
                broadworksModule?.startQueryToServer(SourceQuery.DIRECTORY, value)
            } else {
                broadworksModule!!.isDataLoading = false
                return
            }

            // This is reached only after a server request has started, and data is not replaced on
            // this path.
            firePresenterEvent(Events.LIST_UPDATED, true)
        }

    fun clearAllSearchData() {
        // In automatic mode, clearing goes through the searchText setter and re-filters with empty
        // text. Otherwise the module's directory items are cleared and searchText is kept.
        if (broadworksModule!!.isAutomaticallyStartSearch()) {
            searchText = ""
        } else {
            broadworksModule?.clearDirectoryItems()
        }
    }

    fun noNetwork(): Boolean = !networkStateReceiver.activeNetworkEvent.hasNetwork

    /**
     * getDescriptionString tests the same condition, so it returns tNoResults exactly when this is
     * true.
     */
    fun showDescription(): Boolean =
        (noNetwork() || (broadworksModule?.isError() == true)
                || data.items.isEmpty())

    /**
     * This checks isNewError, while getErrorString checks isError.
     */
    fun showError(): Boolean = (noNetwork() || (broadworksModule?.isNewError() == true))

    fun getDescriptionString(): String {
        return if (noNetwork() || broadworksModule?.isError() == true
                || data.items.isEmpty()
        ) getString(R.string.tNoResults)
        else ""
    }

    fun getErrorString(): String {
        return if (noNetwork()) {
            getString(R.string.tNoNetwork)
        } else if (broadworksModule?.isError() == true) {
            // Reading the error text also marks it as shown in the module.
            broadworksModule?.getErrorDataStringAndMarkAsShown().toString()
        } else ""
    }

    fun handleDirectoryUpdateFlow() {
        val filtered: List<BroadworksTabAdapter.IBroadworksModel> = broadworksModule?.filterData(
            SourceQuery.DIRECTORY, searchText
        ) ?: listOf()

        // Empty text gives an unsectioned Unfiltered list. Any other text gives Filtered items
        // with query tokens highlighted in the brand tint.
        data = if (searchText.isEmpty()) {
            ListData.Unfiltered(filtered, Sections(listOf()))
        } else {
            val queryTokens = QueryFilter.getQueryTokens(searchText)

            ListData.Filtered(filtered, QueryFilter(branding.colorBrandTint), queryTokens)
        }
    }

    private val branding: Branding
        get() = BriaGraph.branding

    private val broadworksModule: BroadworksModule?
        get() = BriaGraph.broadWorksModule

    private val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver

    enum class Events : IPresenterEventTypeEnum {
        LIST_UPDATED, FIRE_EMPTY_RECYCLER_CONTENT, FIRE_RECYCLER_CONTENT
    }
}
