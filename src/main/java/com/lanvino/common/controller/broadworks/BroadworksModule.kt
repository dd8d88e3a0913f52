/*
 * Keeps the BroadWorks state for the current settings owner and talks to the server through
 * BroadWorksConnectionManager. A full reload runs in a fixed order: it clears the cached service
 * values, loads the list of services the server offers, then loads the settings of each offered
 * service, and then loads the enterprise directory if searches start automatically. The directory
 * is downloaded in pages of 100 into one full list, and case-insensitive filtering of that list
 * fills a separate result list for each SourceQuery. Edits go to the server from coroutines in the
 * given scope. Readers learn of changes through Rx subjects that carry only a GenericSignal, so
 * they read the data back from the module's fields. Owner changes, SIP registrations and network
 * events all start a reload or a clear.
 */
package com.lanvino.common.controller.broadworks

import android.content.Context
import android.text.TextUtils

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.billing.IBillingCtrlActions
import com.lanvino.common.controller.broadworks.BroadworksErrorType.BroadworksConnectionError
import com.lanvino.common.controller.broadworks.BroadworksErrorType.BroadworksSearchError
import com.lanvino.common.controller.broadworks.BroadworksErrorType.NoError
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.contacts.LastSearchQuery
import com.lanvino.common.controller.license.EBaseLicenseType
import com.lanvino.common.controller.license.LicenseUtil
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.EAccountSetting.BwPassword
import com.lanvino.common.controller.settings.EAccountSetting.BwUserName
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ESetting.BroadWorksAccountId
import com.lanvino.common.controller.settings.ESetting.BroadWorksEnabled
import com.lanvino.common.controller.settings.ESetting.BroadWorksEnterpriseDirectoryEnabled
import com.lanvino.common.controller.settings.ESetting.BroadWorksSearchOnDemand
import com.lanvino.common.controller.settings.ESetting.BroadWorksXsiPassword
import com.lanvino.common.controller.settings.ESetting.BroadWorksXsiUsername
import com.lanvino.common.controller.settings.ESetting.FeatureAutoBuyBW
import com.lanvino.common.controller.settings.ESetting.FeatureBroadWorks
import com.lanvino.common.controller.settings.ESetting.ProvisioningPassword
import com.lanvino.common.controller.settings.ESetting.ProvisioningUsername
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.Toaster
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.BroadWorksObjectConversion
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhere
import com.lanvino.common.util.broadworks.`object`.BroadWorksAnywhereLocation
import com.lanvino.common.util.broadworks.`object`.BroadworksContact
import com.lanvino.common.util.broadworks.`object`.CallForwardingAlways
import com.lanvino.common.util.broadworks.`object`.CallForwardingBusy
import com.lanvino.common.util.broadworks.`object`.CallForwardingNoAnswer
import com.lanvino.common.util.broadworks.`object`.DoNotDisturb
import com.lanvino.common.util.broadworks.`object`.Enterprise
import com.lanvino.common.util.broadworks.`object`.Location
import com.lanvino.common.util.broadworks.`object`.RemoteOffice
import com.lanvino.common.util.broadworks.`object`.Service
import com.lanvino.common.util.broadworks.`object`.SimultaneousRingPersonal

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import unnamed.SourceQuery

/**
 * Building an instance starts work at once: the init block attaches the account and owner
 * observers, starts a full reload and subscribes to network events.
 */
class BroadworksModule(
        private val settings: Settings,
        private val context: Context,
        private val accounts: IAccounts,
        private val billingCtrl: IBillingCtrlActions,
        internal val toaster: Toaster,
        private val networkStateReceiver: NetworkStateReceiver,
        private val scope: CoroutineScope)
    : ISettingsOwnerObserver {


    /**
     * Stops a second fetchBWServiceManagement from running while one is in progress. It is set to
     * true inside the callable on the io thread, and it is cleared on success and on error.
     */
    var isProgressBWServiceManagement = false

    /**
     * This field and the six that follow hold the last value loaded from the server or accepted by
     * it. Each stays null while its service is not offered or not yet loaded, and
     * resetBWServiceManagement nulls them all.
     */
    var broadWorksAnywhere: BroadWorksAnywhere? = null

    var callForwardingAlways: CallForwardingAlways? = null

    var callForwardingBusy: CallForwardingBusy? = null

    var callForwardingNoAnswer: CallForwardingNoAnswer? = null

    var dnd: DoNotDisturb? = null

    var remoteOffice: RemoteOffice? = null

    var simultaneousRingPersonal: SimultaneousRingPersonal? = null

    //BroadWorksService by server
    var availableServicesManagement: ArrayList<Service> = ArrayList()

    /**
     * It is internal so that code outside the class can emit on it. toSerialized lets onNext be
     * called from several threads, and as a PublishSubject it gives a subscriber only the signals
     * that come after it subscribes.
     */
    internal val bwAnywhereSubjectProcessor: Subject<GenericSignal> = PublishSubject.create<GenericSignal>().toSerialized()


    /**
     * It fires once the service list is stored, and again after every per-service load succeeds.
     */
    private val bwServiceSubjectProcessor: Subject<GenericSignal> = PublishSubject.create<GenericSignal>().toSerialized()

    /**
     * The push methods shown here fire it after toasting the server's message for a rejected
     * change.
     */
    internal val bwErrorSubjectProcessor: Subject<GenericSignal> = PublishSubject.create<GenericSignal>().toSerialized()

    /* Search */
    private var lastSearchedQuery: LastSearchQuery? = null
    /**
     * Holds the last query string for each source, while lastSearchedQuery keeps only the most
     * recent one across all sources and decides which list getActiveListFromLastSearch returns.
     */
    private val queryMap: ConcurrentHashMap<SourceQuery, String> = ConcurrentHashMap()


    /**
     * These three lists hold the filtered results for the DIRECTORY, T9 and T9_CALL sources.
     * Callers get the live lists, so any change shows up without a copy.
     */
    val directoryItems = ArrayList<BroadworksContact>()
    val t9Items = ArrayList<BroadworksContact>()
    val t9CallItems = ArrayList<BroadworksContact>()
    /**
     * Holds the full directory from the last download that finished. It is replaced only once
     * every page has arrived, so a failed download leaves the previous contents in place.
     */
    private val directoryAllItems = ArrayList<BroadworksContact>()

    /**
     * currentError starts as NoError with currentErrorShown true. setError clears
     * currentErrorShown, and getErrorDataStringAndMarkAsShown sets it again.
     */
    private var currentError = NoError
    private var currentErrorShown = true

    /**
     * A BehaviorProcessor replays its latest value to each new subscriber, so the init block seeds
     * it with false and a late subscriber always gets a value.
     */
    val isSearchProcess: FlowableProcessor<Boolean> = BehaviorProcessor.create<Boolean>().toSerialized()

    /** Whether a directory search is running; setting it tells isSearchProcess. */
    var isDataLoading = false
        set(value) {
            field = value
            isSearchProcess.onNext(value)
        }

    /**
     * Fires when a result list changes or a search ends, including a search that ends with an
     * error. It carries no data, so subscribers read the lists and the error state themselves.
     */
    val directoryListObservable: Subject<GenericSignal> = PublishSubject.create<GenericSignal>().toSerialized()

    private var bwServiceManagementDisposable: Disposable? = null
    private var networkDisposable: Disposable? = null


    /**
     * hide() gives an Observable that cannot be cast back to a Subject, so callers can listen but
     * cannot emit.
     */
    fun getBwAnywhereEventPublisher(): Observable<GenericSignal> {
        return bwAnywhereSubjectProcessor.hide()
    }

    fun getBwServiceEventPublisher(): Observable<GenericSignal> {
        return bwServiceSubjectProcessor.hide()
    }

    fun getBwErrorEventPublisher(): Observable<GenericSignal> {
        return bwErrorSubjectProcessor.hide()
    }

    /** The same publishers, for the callers that read them as properties. */
    val bwAnywhereEventPublisher: Observable<GenericSignal>
        /**
         * The JvmName is needed because this getter would otherwise compile to
         * getBwAnywhereEventPublisher, which has the same JVM signature as the function above.
         */
        @JvmName("bwAnywhereEventPublisherValue") get() = getBwAnywhereEventPublisher()

    val bwErrorEventPublisher: Observable<GenericSignal>
        @JvmName("bwErrorEventPublisherValue") get() = getBwErrorEventPublisher()


    /**
     * When BroadWorksSearchOnDemand is false, the whole directory is loaded without waiting for a
     * query.
     */
    fun isAutomaticallyStartSearch() = !settings.getBool(BroadWorksSearchOnDemand)


    /**
     * Returns "" for a source that was never set and for every source after initQueryMap.
     */
    fun lastSearchedQuery(source: SourceQuery): String {
        return queryMap[source] ?: ""
    }


    /**
     * Keeps both records in step, so the most recent source and the per-source string always
     * agree.
     */
    fun setLastSearchedQuery(source: SourceQuery, value: String) {
        lastSearchedQuery = LastSearchQuery(source, value)
        queryMap[source] = value

    }


    /**
     * Requires a non-empty service list, so it reports a connection error until
     * fetchAvailableServices has stored one. The filtered result lists are not touched here.
     */
    fun fetchContactData() {
        if (!settings.getBool(BroadWorksEnterpriseDirectoryEnabled)) {
            Log.d("fetchContactData- feature not enabled, so no fetching directory data")
            return
        }

        if (availableServicesManagement.isEmpty()) {
            setError(BroadworksConnectionError)
            directoryListUpdated()
            return
        }

        // Paging trace: startIndex starts at 1 and the total at 2, so the loop runs at least once.
        // If the server answers a total of 250, the next start index goes 1 -> 101 -> 201 -> 301,
        // and 301 > 250 ends the loop after three requests. A null page stops the loop and reports
        // a search error.
        scope.launch {
            val directoryItemsTemp = ArrayList<BroadworksContact>()
            var startIndex = 1
            var totalAvailableRecords = startIndex + 1
            while (startIndex <= totalAvailableRecords) {
                val directory: Enterprise? = BroadWorksConnectionManager.loadEnterprise(getBWUserName(), getBWPassword(), getBWServer(), startIndex, 100)
                if (directory != null) {
                    startIndex = directory.startIndex + directory.numberOfRecords
                    totalAvailableRecords = directory.totalAvailableRecords
                    directoryItemsTemp.addAll(BroadWorksObjectConversion.toDataObjects(directory))
                } else {
                    setError(BroadworksSearchError)
                    directoryListUpdated()
                    return@launch
                }
            }
            directoryAllItems.clear()
            directoryAllItems.addAll(directoryItemsTemp)
            setError(NoError)
            directoryListUpdated()
        }
    }


    /**
     * Matches by enum name. With no search made yet (null), it falls back to the full directory.
     */
    fun getActiveListFromLastSearch(): ArrayList<BroadworksContact> {
        return when (lastSearchedQuery?.source?.name) {
            SourceQuery.DIRECTORY.name -> {
                directoryItems
            }
            SourceQuery.T9.name -> {
                t9Items
            }
            SourceQuery.T9_CALL.name -> {
                t9CallItems
            }
            else -> {
                getAllItems()
            }
        }
    }


    /**
     * With an empty query it records nothing and returns a list as it stands: the full directory
     * when searches are automatic, otherwise the list for the last search. Otherwise it filters
     * listForFilter if given, or the same fallback list.
     */
    fun filterData(source: SourceQuery, query: String = "",
                   listForFilter: ArrayList<BroadworksContact>? = null,
                   setLastSearchString: Boolean = true): ArrayList<BroadworksContact> {
        if (query.isEmpty()) return if (isAutomaticallyStartSearch()) getAllItems() else getActiveListFromLastSearch()

        val newData = ArrayList<BroadworksContact>()
        if (setLastSearchString) setLastSearchedQuery(source, query)
        with(listForFilter ?: if (isAutomaticallyStartSearch()) getAllItems() else getActiveListFromLastSearch()) {
            // The else-if chain adds a contact at most once. For example, query "12" against
            // number "5551234" adds the contact once, even if its extension matches too. Every
            // match ignores case.
            for (bwDirectoryData in this) {
                if (bwDirectoryData.firstName.contains(query, true)) {
                    newData.add(bwDirectoryData)
                } else if (bwDirectoryData.lastName.contains(query, true)) {
                    newData.add(bwDirectoryData)
                } else if (bwDirectoryData.extension.contains(query, true)) {
                    newData.add(bwDirectoryData)
                } else if (bwDirectoryData.number.contains(query, true)) {
                    newData.add(bwDirectoryData)
                } else if (bwDirectoryData.mobileNumber.contains(query, true)) {
                    newData.add(bwDirectoryData)
                }
            }
        }

        return newData
    }


    /**
     * Returns the live list, not a copy, so it changes after the next completed download or clear.
     */
    fun getAllItems(): ArrayList<BroadworksContact> {
        return directoryAllItems
    }


    /**
     * The stored queries stay as they are; only onOwnerChanged resets them as well.
     */
    fun clearAllCollections() {
        directoryAllItems.clear()
        directoryItems.clear()
        t9Items.clear()
        t9CallItems.clear()
        directoryListUpdated()
    }


    /**
     * The three clear methods each empty one source's results and then signal, which also ends the
     * search indicator.
     */
    fun clearT9Items() {
        t9Items.clear()
        directoryListUpdated()
    }

    fun clearDirectoryItems() {
        directoryItems.clear()
        directoryListUpdated()
    }

    fun clearT9CallItems() {
        t9CallItems.clear()
        directoryListUpdated()
    }


    /**
     * An empty string only clears that source's results and starts no download. After the query is
     * recorded, isSearchProcess is true, and every later exit must set it false: this method does
     * so directly when the feature is off, and through directoryListUpdated in the other cases.
     */
    fun startQueryToServer(source: SourceQuery, searchString: String) {
        if (searchString.isEmpty()) {
            when (source.name) {
                SourceQuery.T9.name -> clearT9Items()
                SourceQuery.T9_CALL.name -> clearT9CallItems()
                SourceQuery.DIRECTORY.name -> clearDirectoryItems()
            }
            return
        }

        setLastSearchedQuery(source, searchString)
        isSearchProcess.onNext(true)

        if (!settings.getBool(BroadWorksEnterpriseDirectoryEnabled)) {
            Log.d("startQueryToServer: feature not enabled, so no fetching directory data")
            isSearchProcess.onNext(false)
            return
        }

        Log.d("startQueryToServer: $searchString")

        if (availableServicesManagement.isEmpty()) {
            setError(BroadworksConnectionError)
            directoryListUpdated()
            return
        }

        // Downloads the whole directory with the same paging as fetchContactData, then filters the
        // fresh list locally for the query.
        scope.launch {
            val directoryItemsTemp = ArrayList<BroadworksContact>()
            var startIndex = 1
            var totalAvailableRecords = startIndex + 1
            while (startIndex <= totalAvailableRecords) {
                val directory: Enterprise? = BroadWorksConnectionManager.loadEnterprise(getBWUserName(), getBWPassword(), getBWServer(), startIndex, 100)
                if (directory != null) {
                    startIndex = directory.startIndex + directory.numberOfRecords
                    totalAvailableRecords = directory.totalAvailableRecords
                    directoryItemsTemp.addAll(BroadWorksObjectConversion.toDataObjects(directory))
                } else {
                    setError(BroadworksSearchError)
                    directoryListUpdated()
                    return@launch
                }
            }

            directoryAllItems.clear()
            directoryAllItems.addAll(directoryItemsTemp)

            // Reads lastSearchedQuery when the download ends, so if a newer query came in
            // meanwhile, that newer query is the one filtered for.
            lastSearchedQuery?.also { lastQuery ->
                when (lastQuery.source.name) {
                    SourceQuery.DIRECTORY.name -> {
                        directoryItems.clear()
                        // Passing listForFilter filters the fresh download rather than the result
                        // list that is about to be cleared.
                        directoryItems.addAll(filterData(lastQuery.source, lastQuery.value, listForFilter = directoryItemsTemp))
                    }
                    SourceQuery.T9.name -> {
                        t9Items.clear()
                        t9Items.addAll(filterData(lastQuery.source, lastQuery.value, listForFilter = directoryItemsTemp))
                    }
                    SourceQuery.T9_CALL.name -> {
                        t9CallItems.clear()
                        t9CallItems.addAll(filterData(lastQuery.source, lastQuery.value, listForFilter = directoryItemsTemp))
                    }
                }
            }
            setError(NoError)
            directoryListUpdated()
        }
    }

    /**
     * Ends the search indicator and tells list observers to read the lists again.
     */
    private fun directoryListUpdated() {
        isSearchProcess.onNext(false)
        directoryListObservable.onNext(com.lanvino.common.rx.GenericSignal)
    }


    /** The same, for the callers that read it as a property. */
    val isBroadworksFullEnabled: Boolean
        /**
         * The JvmName is needed for the same reason as above: the default getter name would clash
         * with the function below.
         */
        @JvmName("isBroadworksFullEnabledValue") get() = isBroadworksFullEnabled()

    /**
     * Both feature settings must be on, and then any one of these is enough: a free or trial base
     * license, auto-buy, or a purchase. For example, a paid license with no purchase and auto-buy
     * off gives false.
     */
    fun isBroadworksFullEnabled(): Boolean {
        return settings.getBool(FeatureBroadWorks)
                && settings.getBool(BroadWorksEnabled)
                && (LicenseUtil.getAppBaseLicenseType(context) == EBaseLicenseType.eFree
                || LicenseUtil.getAppBaseLicenseType(context) == EBaseLicenseType.eTrial
                || settings.getBool(FeatureAutoBuyBW)
                || billingCtrl.isPurchased(EBillingItem.BroadWorksFeature))
    }


    /**
     * Even NoError marks the error as unshown, but isNewError still returns false because it
     * checks for NoError first.
     */
    private fun setError(error: BroadworksErrorType) {
        currentError = error
        currentErrorShown = false
    }


    fun isError(): Boolean {
        return currentError != NoError
    }

    fun isNewError(): Boolean {
        return currentError != NoError && !currentErrorShown
    }

    /**
     * Marks the error as shown before building the text, so isNewError returns false from here on.
     */
    fun getErrorDataStringAndMarkAsShown(): String {
        currentErrorShown = true
        return getErrorDataString()
    }


    /**
     * Builds text only for connection and search errors, and reads the code from the manager's
     * lastResult. Code 401 and code 408 each get their own string; any other code gets the generic
     * string with the code and message appended, unless the code is -999.
     */
    fun getErrorDataString(): String {
        if (currentError == NoError) {
            return ""
        }
        if (currentError != BroadworksConnectionError && currentError != BroadworksSearchError) {
            return ""
        }

        return when {
            BroadWorksConnectionManager.lastResult.code == 401 -> {
                context.getString(com.lanvino.common.R.string.tBroadWorksConnectionError401) + " (" + BroadWorksConnectionManager.lastResult.code + " " + BroadWorksConnectionManager.lastResult.message + ")"
            }

            BroadWorksConnectionManager.lastResult.code == 408 -> {
                context.getString(com.lanvino.common.R.string.tBroadWorksConnectionError408) + " (" + BroadWorksConnectionManager.lastResult.code + " " + BroadWorksConnectionManager.lastResult.message + ")"
            }

            else -> context.getString(com.lanvino.common.R.string.tBroadWorksConnectionError) + (if (BroadWorksConnectionManager.lastResult.code != -999) " (" + BroadWorksConnectionManager.lastResult.code + " " + BroadWorksConnectionManager.lastResult.message + ")" else "")
        }
    }

    /**
     * Gives "BroadWorks: <serverCode> <serverMessage>", or "" when serverCode is -999.
     */
    private fun getErrorFromServer(): String {
        if (BroadWorksConnectionManager.lastResult.serverCode != -999) {
            return "BroadWorks: " + BroadWorksConnectionManager.lastResult.serverCode + " " + BroadWorksConnectionManager.lastResult.serverMessage
        }
        return ""
    }


    /**
     * The cached values are cleared before the launch, so readers see nulls until the reload fills
     * them. The steps inside run in order: services, then service settings, then the directory
     * when searches are automatic, then, with the enterprise call log setting on, a put of a new
     * CallLogEntity into the call log repository.
     */
    fun fetchAllBroadworksData() {
        if (isBroadworksFullEnabled()) {
            resetBWServiceManagement()
            scope.launch {
                availableServicesManagement = fetchAvailableServices()
                if (availableServicesManagement.isEmpty()) {
                    setError(BroadworksConnectionError)
                    return@launch
                } else {
                    setError(NoError)
                }
                fetchBWServiceManagement()

                if (isAutomaticallyStartSearch()) {
                    fetchContactData()
                }

                if (settings.getBool(ESetting.BroadWorksEnterpriseCallLog)) {
                    BriaGraph.getCallLogRepo().put(CallLogEntity())
                }
            }
        }
    }

    /**
     * Blocks on the calling thread. The list is stored and signalled even when it is empty, and
     * callers decide what an empty list means.
     */
    fun fetchAvailableServices(): ArrayList<Service> {
        val services = BroadWorksConnectionManager.loadAvailableServices(getBWUserName(), getBWPassword(), getBWServer())
        availableServicesManagement = services
        bwServiceSubjectProcessor.onNext(com.lanvino.common.rx.GenericSignal)
        return services
    }


    /**
     * Returns at once when the feature is off, when there is no network, when no services are
     * known, or when a load is already running.
     */
    fun fetchBWServiceManagement() {
        if (!isBroadworksFullEnabled() || !networkStateReceiver.activeNetworkEvent.hasNetwork || availableServicesManagement.isEmpty() || isProgressBWServiceManagement) {
            return
        }

        // The service names must match entries in availableServicesManagement, ignoring case. A
        // service that is not listed keeps its current value, which is null after a reset.
        Single.fromCallable {
            isProgressBWServiceManagement = true
            if (isServiceSupported("BroadWorks Anywhere")) {
                broadWorksAnywhere = BroadWorksConnectionManager.loadBroadWorksAnywhere(getBWUserName(),
                        getBWPassword(), getBWServer())
            }

            if (isServiceSupported("Call Forwarding Always")) {
                callForwardingAlways = BroadWorksConnectionManager.loadCallForwardingAlways(getBWUserName(),
                        getBWPassword(), getBWServer())
            }


            if (isServiceSupported("Call Forwarding Busy")) {
                callForwardingBusy = BroadWorksConnectionManager.loadCallForwardingBusy(getBWUserName(),
                        getBWPassword(), getBWServer())
            }


            if (isServiceSupported("Call Forwarding No Answer")) {
                callForwardingNoAnswer = BroadWorksConnectionManager.loadCallForwardingNoAnswer(getBWUserName(),
                        getBWPassword(), getBWServer())
            }

            if (isServiceSupported("Do Not Disturb")) {
                dnd = BroadWorksConnectionManager.loadDoNotDisturb(getBWUserName(),
                        getBWPassword(), getBWServer())
            }

            if (isServiceSupported("Remote Office")) {
                remoteOffice = BroadWorksConnectionManager.loadRemoteOffice(getBWUserName(),
                        getBWPassword(), getBWServer())
            }

            if (isServiceSupported("Simultaneous Ring Personal")) {
                simultaneousRingPersonal = BroadWorksConnectionManager.loadSimultaneousRingPersonal(getBWUserName(),
                        getBWPassword(), getBWServer())
            }
        }.subscribeOn(Schedulers.io()).
        doOnSuccess {
            isProgressBWServiceManagement = false
            // the services' own answers are in: what shows them draws again
            bwServiceSubjectProcessor.onNext(com.lanvino.common.rx.GenericSignal)
        }.also {
            //reset prev results subscribing
            bwServiceManagementDisposable?.dispose()
            // The error handler clears the flag as well; otherwise a failed load would block every
            // later call.
            bwServiceManagementDisposable = it.subscribe(
                    { },
                    {
                        isProgressBWServiceManagement = false
                        Log.e("fetchBWServiceManagement - ${it.message}")
                    }
            )
        }
    }

    /**
     * On success the clone becomes the module's value, and nothing is emitted. On failure the
     * server's message is toasted, the error signal fires, and the old value stays.
     */
    fun pushBroadWorksAnywhere(item: BroadWorksAnywhere) {
        // The module keeps its own copy: the screens go on editing theirs.
        val newItem = item.clone()
        scope.launch {
            BroadWorksConnectionManager.setBroadWorksAnywhere(newItem, getBWUserName(), getBWServer()).let {
                if (it.resultOK)
                    broadWorksAnywhere = newItem
                else {
                    toaster.toastLongWhenInBackgroundOrForeground(it.serverMessage)
                    bwErrorSubjectProcessor.onNext(com.lanvino.common.rx.GenericSignal)
                }

            }
        }
    }

    /**
     * The server identifies the location by its phone number. On success the caller's object is
     * stored as given, without a clone.
     */
    fun deleteBWBroadWorksAnywhereLocation(location: Location, newBroadworksAnywhere: BroadWorksAnywhere) {
        scope.launch {
            BroadWorksConnectionManager.deleteBroadWorksAnywhereLocation(getBWUserName(), getBWServer(), location.phoneNumber).let {
                if (it.resultOK) broadWorksAnywhere = newBroadworksAnywhere
                else {
                    toaster.toastLongWhenInBackgroundOrForeground(it.serverMessage)
                    bwErrorSubjectProcessor.onNext(com.lanvino.common.rx.GenericSignal)
                }

            }
        }
    }

    /**
     * Returns before the request runs, and passes this module to the request function inside the
     * scope.
     */
    fun setBroadWorksAnywhereLocation(broadWorksAnywhereLocation: BroadWorksAnywhereLocation, newNumber: String, newBroadworksAnywhere: BroadWorksAnywhere) {
        scope.launch {
            setBroadWorksAnywhereLocationRequest(broadWorksAnywhereLocation, this@BroadworksModule, newNumber, newBroadworksAnywhere)
        }
    }

    /**
     * The location may be null here and is passed on unchanged.
     */
    fun createBWBroadWorksAnywhereLocation(broadWorksAnywhereLocation: BroadWorksAnywhereLocation?, newBroadworksAnywhere: BroadWorksAnywhere) {
        scope.launch {
            createBWBroadWorksAnywhereLocationRequest(broadWorksAnywhereLocation, this@BroadworksModule, newBroadworksAnywhere)
        }
    }


    // Each push hands the task a copy: the task keeps it as the module's value once the server
    // accepts it, and the screen goes on editing its own.
    fun pushCallForwardingAlways(newItem: CallForwardingAlways) {
        val item = newItem.clone()
        scope.launch {
            pushCallForwardingAlwaysRequest(item, this@BroadworksModule)
        }
    }

    fun pushCallForwardingBusy(newItem: CallForwardingBusy) {
        val item = newItem.clone()
        scope.launch {
            pushCallForwardingBusyRequest(item, this@BroadworksModule)
        }
    }

    fun pushCallForwardingNoAnswer(newItem: CallForwardingNoAnswer) {
        val item = newItem.clone()
        scope.launch {
            pushCallForwardingNoAnswerRequest(item, this@BroadworksModule)
        }
    }


    fun pushDnd(newItem: DoNotDisturb) {
        val item = newItem.clone()
        scope.launch {
            pushDndRequest(item, this@BroadworksModule)
        }
    }


    fun pushRemoteOffice(newItem: RemoteOffice) {
        val item = newItem.clone()
        scope.launch {
            pushRemoteOfficeRequest(item, this@BroadworksModule)
        }
    }


    fun pushSimultaneousRingPersonal(newItem: SimultaneousRingPersonal) {
        val item = newItem.clone()
        scope.launch {
            pushSimultaneousRingPersonalRequest(item, this@BroadworksModule)
        }
    }


    /**
     * Returns at once, and the call request runs later in the scope.
     */
    fun callEnterpriseNumber(phoneNumber: String) {
        scope.launch {
            callEnterpriseNumberRequest(phoneNumber, this@BroadworksModule)
        }
    }


    /**
     * Searches only the full directory, not the filtered lists, and compares identifiers ignoring
     * case. It returns the first match, or null.
     */
    fun getBWContactByUniqueIdentifier(id: String?): BroadworksContact? {
        Log.d("getBWContactByUniqueIdentifier $id")
        for (bwContact in getAllItems()) {
            if (bwContact.uniqueIdentifier().equals(id, true)) {
                return bwContact
            }
        }
        return null
    }


    /**
     * When the stored id finds no account, it falls back to the primary account and stores that
     * account's identifier, which may be null. The next lookup then finds the account directly.
     * Every call does the lookup again.
     */
    fun getBWAccount(): Account? {
        var account: Account? = accounts.getAccount(settings.getStr(ESetting.BroadWorksAccountId))
        if (account == null) {
            account = accounts.getPrimaryAccount()
            settings.set(BroadWorksAccountId, account?.identifier)
        }
        return account
    }


    /**
     * Returns "" when no account is found.
     */
    fun getBWAccountName(): String {
        return if (getBWAccount() == null) {
            ""
        } else getBWAccount()!!.getStr(EAccountSetting.AccountName).toString()
    }


    /**
     * Prefers the account's own BwUserName, falls back to the XSI username setting, and gives ""
     * when both are empty. getBWPassword follows the same order.
     */
    fun getBWUserName(): String {
        var userName: String? = null
        if (getBWAccount() != null && !TextUtils.isEmpty(getBWAccount()!!.getStr(EAccountSetting.BwUserName))) {
            userName = getBWAccount()!!.getStr(EAccountSetting.BwUserName)
        }
        if (TextUtils.isEmpty(userName)) {
            userName = settings.getStr(ESetting.BroadWorksXsiUsername)
        }
        return userName ?: ""
    }


    fun getBWPassword(): String {
        var password: String? = null
        if (getBWAccount() != null && !TextUtils.isEmpty(getBWAccount()!!.getStr(EAccountSetting.BwPassword))) {
            password = getBWAccount()!!.getStr(EAccountSetting.BwPassword)
        }
        if (TextUtils.isEmpty(password)) {
            password = settings.getStr(ESetting.BroadWorksXsiPassword)
        }
        return password ?: ""
    }


    /**
     * Returns "" for an empty or missing server setting, so callers never get null.
     */
    fun getBWServer(): String {
        return if (TextUtils.isEmpty(settings.getStr(ESetting.BroadWorksXsiServer))) {
            ""
        } else settings.getStr(ESetting.BroadWorksXsiServer)!!
    }


    /**
     * Accepts digits, '-' anywhere, and '+' only as the first character, and needs at least one
     * digit. "+1-555" passes; "1+2", "+-" and "12 34" (because of the space) fail.
     */
    fun isValidForwardingPhoneNumber(input: String): Boolean {
        if (input.isBlank()) return false

        var hasDigit = false

        input.forEachIndexed { index, c ->
            when {
                c in '0'..'9' -> hasDigit = true
                c == '+' -> if (index != 0) return false
                c == '-' -> Unit
                else -> return false
            }
        }

        return hasDigit
    }


    /**
     * Loops over a copy of the list. The name must match exactly, ignoring case.
     */
    fun isServiceSupported(serviceName: String): Boolean {
        val dataList = ArrayList(availableServicesManagement)
        for (data in dataList) {
            if (data.name.equals(serviceName, true)) {
                return true
            }
        }
        return false
    }


    /**
     * Empties the service list in place and nulls every cached value. The directory lists are left
     * as they are.
     */
    fun resetBWServiceManagement() {
        availableServicesManagement.clear()
        callForwardingAlways = null
        callForwardingBusy = null
        callForwardingNoAnswer = null
        dnd = null
        remoteOffice = null
        simultaneousRingPersonal = null
        broadWorksAnywhere = null
    }


    /**
     * An empty owner means no one is signed in, so all data and queries are dropped. Any other
     * owner starts a full reload.
     */
    override fun onOwnerChanged() {
        if (settings.owner.isEmpty()) {
            clearAllCollections()
            resetBWServiceManagement()
            lastSearchedQuery = null
            initQueryMap()
        } else fetchAllBroadworksData()
    }

    fun noNetwork(): Boolean = !networkStateReceiver.activeNetworkEvent.hasNetwork


    /**
     * When a SIP account registers and the feature is fully enabled, it copies the XSI credentials
     * into the account's BwUserName and BwPassword, or the provisioning ones when the XSI ones are
     * empty. It then saves the account and reloads. It writes into whichever SIP account
     * registered.
     */
    private val accountsStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            if (account.type == EAccountType.Sip && state == ERegistrationState.Registered) {
                if (isBroadworksFullEnabled()) {
                    try {
                        var userName: String? = settings.getStr(BroadWorksXsiUsername)
                        var userPass: String? = settings.getStr(BroadWorksXsiPassword)
                        if (TextUtils.isEmpty(userName)) {
                            userName = settings.getStr(ProvisioningUsername)
                        }
                        if (TextUtils.isEmpty(userPass)) {
                            userPass = settings.getStr(ProvisioningPassword)
                        }
                        // If both sources give null for a credential, the account is left
                        // unchanged and no reload starts. Exceptions are only logged.
                        if (userName != null && userPass != null) {
                            val transaction: AccountData.Transaction = account.data.transaction
                            transaction.set(BwUserName, userName)
                            transaction.set(BwPassword, userPass)

                            accounts.updateAccount(account, transaction)
                            fetchAllBroadworksData()
                        }

                    } catch (e: Exception) {
                        Log.e(e.message)
                    }
                }
            }
        }

        // Channel state changes are ignored.
        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {}
    }


    /**
     * Seeds the three sources with "" so that lastSearchedQuery(source) has a stored entry for
     * each.
     */
    fun initQueryMap() {
        queryMap.clear()
        queryMap[SourceQuery.T9] = ""
        queryMap[SourceQuery.T9_CALL] = ""
        queryMap[SourceQuery.DIRECTORY] = ""
    }


    /**
     * Kotlin runs property initializers and init blocks in the order they appear. So
     * accountsStateObserver, declared above, already exists when it is attached, and
     * isSearchProcess is seeded before any fetch can signal.
     */
    init {
        isSearchProcess.onNext(false)

        initQueryMap()

        accounts.attachStateObserver(accountsStateObserver)

        settings.attachWeakOwnerObserver(this)

        fetchAllBroadworksData()


        networkDisposable?.dispose()
        // Network events are handled on the main thread.
        networkDisposable = networkStateReceiver.networkEventFlowable.
        subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).
        subscribeBy(
                onError = { },
                onComplete = { },
                onNext = { networkEvent ->
                    if (networkEvent.hasNetwork) {

                        // With automatic search, filterData with an empty query returns the full
                        // directory. An empty directory means nothing has loaded yet, so it
                        // fetches; otherwise it just signals. With searches on demand, it repeats
                        // the last query, if there is one.
                        if (isAutomaticallyStartSearch()) {
                            if (filterData(SourceQuery.T9).isEmpty()) {
                                fetchContactData()
                            } else {
                                directoryListUpdated()
                            }
                        } else {
                            if (lastSearchedQuery != null) {
                                startQueryToServer(source = lastSearchedQuery!!.source, searchString = lastSearchedQuery!!.value)
                            }
                        }

                    } else {
                        //offline view

                        if (isAutomaticallyStartSearch()) {//on demand = false - view as online
                            // Offline with automatic search, the cached directory stays visible.
                            // With searches on demand, every list is cleared.
                            directoryListUpdated()
                        } else {//on demand = true
                            clearAllCollections()
                        }
                    }
                }
        )
    }
}
