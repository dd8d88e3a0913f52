package com.lanvino.voip.ui.main.contacts.tabscreen

import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.customelements.internal.views.indexer.Sections
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.voip.ui.main.contacts.tabscreen.LdapTabAdapter.AdapterState
import com.lanvino.voip.ui.main.contacts.tabscreen.LdapTabAdapter.ListData

import io.reactivex.Flowable

import unnamed.SourceQuery

/**
 * The LDAP directory tab: with automatic search the directory is searched as the user types and
 * the results narrowed locally; with search on demand only a changed query goes to the server.
 */
class LdapDirectoryTabPresenter : AbstractPresenter() {

    val adapterState = AdapterState(null)

    var data: ListData = ListData.Unfiltered(listOf(), Sections(listOf()))
        /**
         * Every assignment fires LIST_UPDATED.
         */
        private set(value) {
            field = value
            firePresenterEvent(Events.LIST_UPDATED)
        }

    var searchText = ""
        set(value) {
            field = value
            if (noNetwork()) {
                ldapModule.setLastSearchedQuery(SourceQuery.DIRECTORY, value)
                firePresenterEvent(Events.FIRE_EMPTY_RECYCLER_CONTENT)
                return
            }
            // An unchanged query with results already shown is not sent again.
            if (value != ldapModule.lastSearchedQuery(SourceQuery.DIRECTORY) || data.items.isEmpty()) {
                if (ldapModule.isAutomaticallyStartSearch || value.isEmpty()) {
                    ldapModule.startQueryToServer(SourceQuery.DIRECTORY, value)
                    firePresenterEvent(Events.FIRE_PROGRESS_CONTENT)
                }
            }
            handleDirectoryUpdateFlow()
        }

    /**
     * The message shown instead of the list.
     */
    val errorDataString: String
        get() = getString(ldapModule.errorDataString)

    /**
     * Starts the first search of a fresh tab with the last query, if search is automatic.
     */
    fun connect() {
        val last = ldapModule.lastSearchedQuery(SourceQuery.DIRECTORY)
        if (ldapModule.isAutomaticallyStartSearch && last.isNotEmpty()) {
            searchText = last
        }
    }

    /**
     * Runs the search on demand (the search key): the current text goes to the server.
     */
    fun searchOnDemand() {
        ldapModule.startQueryToServer(SourceQuery.DIRECTORY, searchText)
    }

    fun clearAllSearchData() {
        searchText = ""
    }

    fun isLoadingProcessor(): Flowable<Boolean> = ldapModule.isSearchProcess

    fun noFilters(): Boolean = ldapModule.noFilters()

    fun noNetwork(): Boolean = !networkStateReceiver.activeNetworkEvent.hasNetwork

    /**
     * The current results narrowed to the search text; matches are highlighted with the brand
     * tint.
     */
    fun handleDirectoryUpdateFlow() {
        val filtered = ldapModule.filteredCachedData(SourceQuery.DIRECTORY, searchText, setLastSearchString = false)
        data = if (searchText.isEmpty()) {
            ListData.Unfiltered(filtered, Sections(listOf()))
        } else {
            ListData.Filtered(filtered, QueryFilter(branding.colorBrandTint), QueryFilter.getQueryTokens(searchText))
        }
    }

    private val branding: Branding
        get() = BriaGraph.branding

    private val ldapModule: LdapModule
        get() = BriaGraph.ldapModule

    private val networkStateReceiver: NetworkStateReceiver
        get() = BriaGraph.networkStateReceiver

    enum class Events : IPresenterEventTypeEnum {
        LIST_UPDATED, FIRE_RECYCLER_CONTENT, FIRE_EMPTY_RECYCLER_CONTENT, FIRE_PROGRESS_CONTENT
    }
}
