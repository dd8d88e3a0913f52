/*
 * Runs directory searches against an LDAP server through the SDK's LdapApi and keeps one result
 * list per SourceQuery. startQueryToServer records the query, then either searches on the
 * connected client or stores the query as pending and connects. onStateChanged sends that pending
 * query once the state turns Connected. The LdapHandler ignores any handle but the module's own
 * client, and onError clears the last source's list and signals through directoryListUpdated.
 * isSearchProcess carries the busy flag and directoryObservable the end of a search, while
 * errorDataString turns the last error kind into the message for empty lists. The api comes from
 * the SIP stack stream subscribed in init, and destroy releases the subscription, the client and
 * the handler.
 */
package com.lanvino.common.controller.contacts.ldap

import com.lanvino.common.R
import com.lanvino.common.controller.contacts.LastSearchQuery
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.Log
import com.rendator.sdk.LdapApi
import com.rendator.sdk.SipPhone
import com.rendator.sdk.handler.LdapHandler
import com.rendator.sdk.pb.Ldap
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import unnamed.SourceQuery

/**
 * Searches the LDAP directory set in the settings through the SDK's LDAP client, and keeps the
 * results of the last search of each list (directory tab, dialer suggestions, dialer while in a
 * call).
 */
class LdapModule(
    val settings: Settings,
    private val networkStateReceiver: NetworkStateReceiver
) {
    /**
     * The entries of the last response, each given its id.
     */
    class LdapDatabaseApi {
        private val items = ArrayList<LdapDirectoryDataItem>()
        /**
         * Ids start at 1 and keep growing across deleteAllItems: two adds of three items give 1 to
         * 3 and 4 to 6, and after a clear the next add starts at 7.
         */
        private var nextId = 1

        @Synchronized
        fun deleteAllItems() = items.clear()

        @Synchronized
        fun addLdapItems(newItems: List<LdapDirectoryDataItem>) {
            // Writes the id into the caller's own item objects, so the caller's references carry
            // it too.
            newItems.forEach { it.id = nextId++ }
            items.addAll(newItems)
        }

        @Synchronized
        fun getAllItems(): List<LdapDirectoryDataItem> = items.toList()
    }

    /**
     * Kind of the last failure, read by errorDataString; NoError also covers a search that found
     * nothing.
     */
    private enum class Error { NoError, Connection, Search }

    val ldapDatabaseApi = LdapDatabaseApi()
    /**
     * The most recent query of any source, while queryMap keeps the last query of each source.
     */
    var lastSearchedQuery: LastSearchQuery? = null
        private set
    private val queryMap = ConcurrentHashMap<SourceQuery, String>()

    /**
     * One list per SourceQuery, reached through itemsOf; onError and empty queries clear them in
     * place.
     */
    val directoryItems = ArrayList<LdapDirectoryDataItem>()
    val t9Items = ArrayList<LdapDirectoryDataItem>()
    val t9CallItems = ArrayList<LdapDirectoryDataItem>()

    /**
     * A new subscriber gets the latest busy flag at once; it is set true when a search is sent and
     * false in directoryListUpdated.
     */
    val isSearchProcess: FlowableProcessor<Boolean> = BehaviorProcessor.create<Boolean>().toSerialized()
    /**
     * Only subscribers present at the moment of a signal see it; serialized because SDK callbacks
     * and direct calls both emit.
     */
    private val directorySubject: Subject<GenericSignal> = PublishSubject.create<GenericSignal>().toSerialized()

    /**
     * Signals each time a search ends, found or not.
     */
    val directoryObservable: Observable<GenericSignal>
        get() = directorySubject

    /**
     * Set by the SIP stack stream in init; null until a stack arrives or when LdapApi.get gives
     * none.
     */
    private var api: LdapApi? = null
    /**
     * 0 means no SDK client has been created yet; connect creates one and keeps it.
     */
    private var client = 0
    /**
     * Volatile because the handler callbacks write it and startQueryToServer reads it.
     */
    @Volatile
    private var connected = false
    /**
     * The query waiting for a connection; a newer query overwrites it, so only the last one is
     * sent once connected.
     */
    private var pendingQuery: String? = null
    private var error = Error.NoError
    private val disposables = CompositeDisposable()

    private val handler = object : LdapHandler {
        override fun onStateChanged(handle: Int, event: Ldap.onStateChangedEvent): Int {
            // Events for any other client handle are ignored.
            if (handle != client) return 0
            connected = event.ldapState == Ldap.LdapState.Connected
            Log.d("onStateChanged - ${event.ldapState}")
            if (connected) {
                // Sends the query that was waiting for the connection, then drops it so a later
                // reconnect does not send it again.
                pendingQuery?.let { search(it) }
                pendingQuery = null
            }
            return 0
        }

        override fun onLdapData(handle: Int, event: Ldap.onLdapDataEvent): Int {
            if (handle != client) return 0
            // A response clears any earlier error kind before the data is handed on.
            error = Error.NoError
            this@LdapModule.onLdapData(event)
            return 0
        }

        override fun onError(handle: Int, event: Ldap.onErrorEvent): Int {
            if (handle != client) return 0
            Log.w("onError - ${event.errorType}: ${event.errorText}")
            // No results is mapped to NoError, so the empty list shows tNoResultsFound rather than
            // an error message.
            error = when (event.errorType) {
                Ldap.LdapErrorType.LdapConnectionError -> Error.Connection
                Ldap.LdapErrorType.LdapNoResults -> Error.NoError
                else -> Error.Search
            }
            // Marking the client disconnected makes the next startQueryToServer connect again
            // instead of searching.
            if (event.errorType == Ldap.LdapErrorType.LdapConnectionError) connected = false
            // Only the list of the source that searched last is cleared; with no query yet,
            // nothing is cleared.
            lastSearchedQuery?.let { listOf(it.source) }?.forEach { itemsOf(it).clear() }
            directoryListUpdated()
            return 0
        }
    }

    init {
        // The subscription is held in disposables until destroy; the handler is added only once
        // per LdapApi, even when the stack is emitted again.
        disposables.add(SipStackManagerInstanceObservable.getObservable().subscribe({ stackManager ->
            api = LdapApi.get(stackManager.sipPhone as SipPhone?)?.also { if (!it.handlers.contains(handler)) it.addHandler(handler) }
        }, { Log.e("SIP stack stream - $it") }))
    }

    /**
     * The LDAP feature of the brand and the user's LDAP setting are both on.
     */
    val isLdapFullEnabled: Boolean
        get() = settings.getBool(ESetting.FeatureLdap) && settings.getBool(ESetting.LdapEnabled)

    /**
     * Without search on demand the directory is searched while the user types.
     */
    val isAutomaticallyStartSearch: Boolean
        get() = !settings.getBool(ESetting.LdapSearchOnDemand)

    /**
     * A snapshot copy of the store, so callers can iterate it while responses arrive.
     */
    val allItems: List<LdapDirectoryDataItem>
        get() = ldapDatabaseApi.getAllItems()

    /**
     * The message the lists show when they have nothing to show.
     */
    val errorDataString: Int
        get() = when {
            // Missing filters come before any error: with no filter on and a connection error, the
            // message is tLdapNoFilters.
            noFilters() -> R.string.tLdapNoFilters
            error == Error.Connection -> R.string.tLdapConnectionError
            error == Error.Search -> R.string.tLdapSearchError
            else -> R.string.tNoResultsFound
        }

    /**
     * True when no LdapFilter setting is on, so no field would be searched.
     */
    fun noFilters(): Boolean = filterSettings.none { settings.getBool(it) }

    /**
     * An empty string for a source that has not been searched yet.
     */
    fun lastSearchedQuery(source: SourceQuery): String = queryMap[source] ?: ""

    fun setLastSearchedQuery(source: SourceQuery, value: String) {
        lastSearchedQuery = LastSearchQuery(source, value)
        queryMap[source] = value
    }

    /**
     * The first stored item whose unique identifier equals id, or null.
     */
    fun getContact(id: String): LdapDirectoryDataItem? = allItems.firstOrNull { it.uniqueIdentifier() == id }

    /**
     * The results of the source's last search narrowed to the query (all of them for an empty
     * query); a name or number containing the query matches.
     */
    fun filteredCachedData(source: SourceQuery, query: String, setLastSearchString: Boolean = true): List<LdapDirectoryDataItem> {
        // An empty query leaves the stored last queries as they are.
        if (setLastSearchString && query.isNotEmpty()) setLastSearchedQuery(source, query)
        // Works on a copy, so later changes to the source's list do not affect the result.
        val items = itemsOf(source).toList()
        if (query.isEmpty()) return items
        // Matching ignores case: the query "ann" matches a display name "Joanna", and "55" matches
        // the number "+1 555 0100".
        return items.filter { item ->
            listOf(item.displayName, item.firstName, item.lastName).any { it.contains(query, ignoreCase = true) }
                || item.allPhoneNumbers.any { it.number.contains(query, ignoreCase = true) }
        }
    }

    /**
     * Sends the query to the server for the source's list; an empty query empties that list.
     */
    fun startQueryToServer(source: SourceQuery, searchString: String) {
        // An empty search string sends nothing and does not change the last queries.
        if (searchString.isEmpty()) {
            itemsOf(source).clear()
            directoryListUpdated()
            return
        }
        // Recorded before the checks below, so it is kept even when nothing is sent.
        setLastSearchedQuery(source, searchString)
        // With LDAP disabled this returns without a signal and without setting the busy flag.
        if (!isLdapFullEnabled) {
            Log.d("startQueryToServer - LDAP not enabled")
            return
        }
        // Without a network no connection is tried; the list reports a connection error.
        if (!networkStateReceiver.activeNetworkEvent.hasNetwork) {
            error = Error.Connection
            directoryListUpdated()
            return
        }
        isSearchProcess.onNext(true)
        // When not connected, the query waits in pendingQuery and onStateChanged sends it after
        // connecting.
        if (connected) search(searchString) else {
            pendingQuery = searchString
            connect()
        }
    }

    /**
     * Keeps the results of one response: the store, then the list of the last query's source.
     */
    fun directoryListUpdated() {
        // Clears the busy flag first, so observers of the signal already see the search as
        // finished.
        isSearchProcess.onNext(false)
        directorySubject.onNext(GenericSignal)
    }

    private fun itemsOf(source: SourceQuery): ArrayList<LdapDirectoryDataItem> = when (source) {
        SourceQuery.DIRECTORY -> directoryItems
        SourceQuery.T9 -> t9Items
        SourceQuery.T9_CALL -> t9CallItems
    }

    private fun connect() {
        val ldap = api
        // Without an SDK api nothing can connect, so the search ends at once as a connection
        // error.
        if (ldap == null) {
            error = Error.Connection
            directoryListUpdated()
            return
        }
        // Created only once; later connects reuse the same handle.
        if (client == 0) client = ldap.create()
        val clientSettings = Ldap.LdapClientSettings()
            .setUserName(settings.getStr(ESetting.LdapUserName))
            .setPassword(settings.getStr(ESetting.LdapPassword))
            .setServerUrl(settings.getStr(ESetting.LdapServer))
            .setEncryption(if (settings.getBool(ESetting.LdapUseSSL)) Ldap.LdapEncryption.Ldaps else Ldap.LdapEncryption.None)
        // The settings are read and applied on every connect, so changes take effect on the next
        // connection.
        ldap.applySettings(client, clientSettings)
        ldap.connect(client)
    }

    private fun search(query: String) {
        // Does nothing while no api is set.
        val ldap = api ?: return
        // Field names are the enabled filter settings without their prefix, for example
        // LdapFilterWorkPhone gives "WorkPhone"; their order follows filterSettings.
        val fields = filterSettings.filter { settings.getBool(it) }.map { it.name.removePrefix("LdapFilter") }
        // A missing base DN is sent as an empty string.
        ldap.search(client, query, settings.getStr(ESetting.LdapSearchBaseDN) ?: "", fields)
    }

    fun destroy() {
        disposables.dispose()
        api?.let {
            // Destroys the SDK client only if one was created.
            if (client != 0) it.destroy(client)
            it.removeHandler(handler)
        }
    }

    companion object {
        /**
         * Read by both noFilters and search; this order is the order of the fields sent to the
         * server.
         */
        private val filterSettings = listOf(
            ESetting.LdapFilterDisplayName, ESetting.LdapFilterFirstName, ESetting.LdapFilterLastName,
            ESetting.LdapFilterSoftphone, ESetting.LdapFilterJobTitle, ESetting.LdapFilterDepartment,
            ESetting.LdapFilterCity, ESetting.LdapFilterWorkPhone, ESetting.LdapFilterOfficePhone,
            ESetting.LdapFilterHomePhone, ESetting.LdapFilterMobilePhone, ESetting.LdapFilterEmail,
            ESetting.LdapFilterJabber
        )
    }
}
