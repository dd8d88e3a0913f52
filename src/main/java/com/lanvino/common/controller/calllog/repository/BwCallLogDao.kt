/*
 * Keeps BroadWorks call history in an in-memory map keyed by entity id, fills it from the XSI
 * server through either the enhanced or the basic call log service, and publishes sorted snapshots
 * through a replaying subject that both Rx and Flow readers observe. Reads start a server reload,
 * and put only restarts a reload without storing what it is given. Deletes remove entries locally
 * at once, publish the new list, then ask the server to delete and republish, using whichever
 * service the last load selected. Successful loads are saved as JSON in settings and reused when
 * offline or after a failed load leaves the map empty, and missed-call read state lives in a
 * separate storage that is refreshed with each published list.
 */
package com.lanvino.common.controller.calllog.repository

import android.app.Application
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.contacts.CommonNameFormatter
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.Log
import com.lanvino.common.util.broadworks.BroadWorksConnectionManager
import com.lanvino.common.util.broadworks.BroadWorksObjectConversion
import com.google.gson.Gson
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow

/**
 * Object Storage that depends on Calilog Api
 *
 * @see CallLogApi
 */
class BwCallLogDao(
    private val settings: Settings,
    private val context: Application,
    private val commonNameFormatter: CommonNameFormatter,
    private val networkStateReceiver: NetworkStateReceiver,
    private val broadWorksModule: BroadworksModule) : CallLogApi {
    /**
     * Subscription of the current reload; each reload path disposes it before subscribing again,
     * so only the newest reload pushes its result into the subject.
     */
    private var mLoadDataFromServerDisposable: Disposable? = null
    /**
     * Non-null for 1.5 seconds after a reload observable is built; while it is set,
     * loadDataFromServerObservable hands back the cached observable instead of building a new one.
     */
    private var job:Job? = null
    /**
     * Built with fromCallable, so every subscription, including one to this cached instance, runs
     * the load callable again.
     */
    private var observable: Observable<List<CallLogEntity>>? = null
    private enum class ServiceApi {
        NONE, BASIC, ENHANCED
    }
    /**
     * Set by each load; BASIC or ENHANCED picks the delete endpoint, while NONE makes a server
     * delete only log a warning, so deletes depend on an earlier load having run.
     */
    private var mCurrentServiceApi: ServiceApi = ServiceApi.NONE
    /**
     * Every read is served from this map, and a successful server load replaces its whole content.
     */
    private val mAllDataMap = ConcurrentHashMap<Long, CallLogEntity>()
    /**
     * Serialized because onNext is called from io threads and from callers' threads; as a
     * BehaviorSubject it hands each new subscriber the latest list.
     */
    private val mGetAllSubject: io.reactivex.subjects.Subject<List<CallLogEntity>> =
        BehaviorSubject.create<List<CallLogEntity>>().toSerialized()
    /**
     * LATEST keeps only the newest snapshot when a consumer falls behind, dropping lists in
     * between.
     */
    private val mGetAllFlowable: Flowable<List<CallLogEntity>> = mGetAllSubject.toFlowable(BackpressureStrategy.LATEST)
    private var mDeleteDataFromServerDisposable = CompositeDisposable()
    /**
     * Gets the full sorted list after every local delete and every successful load.
     */
    private val mMissedCallStorage = BwMissedCallStorage(settings)
    /**
     * Has no replay, so a tick emitted while nothing collects is lost; the single-user flow relies
     * on it to recompute from the map.
     */
    private val _genericSignalAllUpdated = MutableSharedFlow<GenericSignal>()
    /**
     * The entities are not stored: the call only restarts a server reload whose result goes to the
     * subject, and it returns a list holding 0 whatever the input.
     */
    override fun put(entities: List<CallLogEntity>): Single<List<Long>> {
        mLoadDataFromServerDisposable?.dispose()
        mLoadDataFromServerDisposable = loadDataFromServerObservable()
            .subscribeOn(Schedulers.io())
            .subscribe(
                mGetAllSubject::onNext,
                Throwable::printStackTrace,
                { Log.d("put- Load data from server complete") })
        return Single.just(listOf(0L))
    }

    /**
     * Works like the list overload and returns 0 whatever the input.
     */
    override fun put(entity: CallLogEntity): Single<Long>  {
        mLoadDataFromServerDisposable?.dispose()
        mLoadDataFromServerDisposable = loadDataFromServerObservable()
            .subscribeOn(Schedulers.io())
            .subscribe(
                mGetAllSubject::onNext,
                Throwable::printStackTrace,
                { Log.d("put- Load data from server complete") })
        return Single.just(0L)
    }

    override fun updateRecordFileName(id: Long, fileName: String): Single<Int>  {
        return Single.just(0)
    }

    override fun get(id: Long): Maybe<CallLogEntity> {
        // Read when subscribed; an unknown id returns null, which Maybe.fromCallable turns into an
        // empty completion.
        return Maybe.fromCallable{mAllDataMap[id]}
    }

    override fun getLast(callType: CallType): Maybe<CallLogEntity> {
        // The list is newest first, so the first match is the most recent entry of that type; if
        // none matches the Maybe completes empty.
        return  Maybe.fromCallable{ toSortedList(mAllDataMap).firstOrNull { it.callType == callType } }
    }

    override fun getAll(): Flowable<List<CallLogEntity>> {
        // The reload starts before anyone subscribes, and its result reaches the subject after the
        // snapshot that doOnSubscribe publishes.
        loadDataFromServer()
        return mGetAllFlowable
            .doOnSubscribe {
                // The subject replays its latest value, so the current state is published here for
                // each new subscriber. Without full BroadWorks or any listed services that state is an empty
                // list.
                if (!broadWorksModule.isBroadworksFullEnabled
                    || broadWorksModule.getAvailableServicesManagement().isNullOrEmpty()) {
                    mGetAllSubject.onNext(listOf<CallLogEntity>())
                    return@doOnSubscribe
                }

                mGetAllSubject.onNext(toSortedList(mAllDataMap))
            }
                .subscribeOn(Schedulers.io())
    }

    private fun updateGenericSignal() {
        // Launched on the app scope because emit suspends.
        BriaGraph.appScope.launch {
            _genericSignalAllUpdated.emit(GenericSignal)
        }
    }

    override fun getAllNewImpl(): Flow<List<CallLogEntity>>{
        loadDataFromServer()
        return mGetAllFlowable
            .doOnSubscribe {
                if (!broadWorksModule.isBroadworksFullEnabled
                    || broadWorksModule.getAvailableServicesManagement().isNullOrEmpty()) {
                    mGetAllSubject.onNext(listOf<CallLogEntity>())
                    return@doOnSubscribe
                }

                // Groups by number, using the text after "//" for conference types, and keeps the
                // entry with the largest date in each group; three calls to 5551234 become one
                // entry. Lists that later arrive from reloads are full sorted lists, not grouped.
                mGetAllSubject.onNext(mAllDataMap.values.toList().groupBy {
                    if(it.callType.equals(CallType.CONFERENCE_HOSTED) || it.callType.equals(CallType.CONFERENCE)){
                        it.number.substringAfter("//")
                    }
                    else{
                        it.number
                    }
                }.map { (_, value) -> value.maxBy { it.date } })
            }
            .subscribeOn(Schedulers.io()).asFlow()
    }

    override fun getAllMissedNewImpl(): Flow<List<CallLogEntity>> {
        TODO("Implementation pending, will be implemented if we decide to implement new call history tabs")
    }

    override fun getAllConferencesNewImpl(): Flow<List<CallLogEntity>> {
        TODO("Implementation pending, will be implemented if we decide to implement new call history tabs")
    }

    private fun loadDataFromServer() {
        mLoadDataFromServerDisposable?.dispose()
        mLoadDataFromServerDisposable = loadDataFromServerObservable()
            .subscribeOn(Schedulers.io())
            .subscribe(
                mGetAllSubject::onNext,
                mGetAllSubject::onError
            )
    }

    override fun getAllCallLogsForSingleUserAsFlowImpl(contactNumbers: List<String>,
                                                       collabLink: String): Flow<List<CallLogEntity>> {
        loadDataFromServer()
        // Starts with the numbers as given, then adds variants so that logs can be matched on
        // their last seven characters.
        val phoneNumbers = mutableListOf<String>()
        phoneNumbers.addAll(contactNumbers)
        contactNumbers.forEach {num ->
            //remove dashes and add last 7 digit
            val number = num.substringBefore("@")
            // For "123-45@host" the part before "@" has length 6, so it adds "12345@host", then
            // "12345", then "45"; for "+15551234567" it adds only "1234567".
            if(number.length <7){ // number extension case
                phoneNumbers.add(num.replace("-",""))
                if(num.contains("@")){ // for teams users
                    phoneNumbers.add(number.replace("-",""))
                }
                if(num.contains("-")){
                    phoneNumbers.add(number.substringAfter("-")) // for normal conf users
                }
            }
            else{
                phoneNumbers.add(number.takeLast(7))
            }
        }

        // Only lists whose number ends match and that are not conferences pass; takeLast(7) of a
        // short number is the whole number, so "12345" can match the "12345" variant.
        return  mGetAllFlowable
            .map{
                // secondary filter just in case to filter out conference call logs
                it.filter{
                   (it.number.takeLast(7) in phoneNumbers) && (!CallType.isConference(it.callType))
                }
            }
            .asFlow().combine(_genericSignalAllUpdated.onStart { emit(GenericSignal) }){ _, _ ->
            mAllDataMap.filter { it.value.number.takeLast(7) in phoneNumbers  && (!CallType.isConference(it.value.callType)) }.values.toList()
        }
    }

    /**
     * Starts no reload; substringAfter returns the whole number when "//" is missing, so such
     * numbers match only if they equal collabLink.
     */
    override fun getAllConferencesForSingleUser(collabLink: String): Flow<List<CallLogEntity>>{
        return mGetAllFlowable
            .map{
                // check for collabLink in the number while getting call logs for a single user
                it.filter{
                    it.number.substringAfter("//") == collabLink
                }
            }
            .asFlow()
    }

    /**
     * Local removal and publishing come first so observers update at once, before any server
     * reply.
     */
    override fun delete(entities: List<CallLogEntity>): Single<Unit> {
        for (entity in entities) {
            mAllDataMap.remove(entity.id)
        }

        val sortedList = toSortedList(mAllDataMap)
        mMissedCallStorage.update(sortedList)
        mGetAllSubject.onNext(sortedList)

        // Server deletes still pending from an earlier call keep running alongside the new ones.
        for (entity in entities) {
            // Sends the entity's externalId with its call type ordinal as the status; if the
            // server call fails, onErrorResumeNext swaps in a full reload, which refills the map
            // from the server.
            mDeleteDataFromServerDisposable += deleteDataFromServerObservable(entity.externalId, entity.callType.ordinal)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(loadDataFromServerObservable())
                .subscribe(
                    mGetAllSubject::onNext,
                    Throwable::printStackTrace
                )
        }
        return Single.just(Unit)
    }

    override fun delete(callTypes: Array<CallType>): Single<Unit> {
        // Keeps entries whose type is not in callTypes.
        var allDataMapNew = mAllDataMap.filter {
            !(it.value.callType in callTypes)
        }
        // Between clear and putAll, readers on other threads can see an empty map.
        mAllDataMap.clear()
        mAllDataMap.putAll(allDataMapNew)
        // Wakes the single-user flow; the entity-based delete sends no such signal.
        updateGenericSignal()
        val sortedList = toSortedList(mAllDataMap)
        mMissedCallStorage.update(sortedList)
        mGetAllSubject.onNext(sortedList)

        for (callType in callTypes) {
            // One server delete per type, with the default empty id and the type's ordinal as
            // status.
            mDeleteDataFromServerDisposable += deleteDataFromServerObservable(callStatus = callType.ordinal)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(loadDataFromServerObservable())
                .subscribe(
                    mGetAllSubject::onNext,
                    Throwable::printStackTrace
                )
        }
        return Single.just(Unit)
    }

    override fun delete(entity: CallLogEntity): Single<Unit> {
       return delete(listOf(entity))
    }

    override fun deleteAll(): Single<Unit> {
        mAllDataMap.clear()

        val sortedList = toSortedList(mAllDataMap)
        mMissedCallStorage.update(sortedList)
        mGetAllSubject.onNext(sortedList)

        // Unlike the other deletes, pending server deletes are disposed first, so their results
        // never reach the subject.
        mDeleteDataFromServerDisposable.clear()
        // Both defaults are used here: empty id and status -1.
        mDeleteDataFromServerDisposable += deleteDataFromServerObservable()
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext(loadDataFromServerObservable())
            .subscribe(
                mGetAllSubject::onNext,
                Throwable::printStackTrace
            )

        return Single.just(Unit)
    }

    override fun markAllRead(): Completable =
        Completable.fromCallable{mMissedCallStorage.markAllRead()}

    override fun getCountOfUnreadMissedCalls(): Flowable<Int> =
        mMissedCallStorage.getCountOfUnreadMissedCalls()

    /**
     * owner is not used; the count is the same for every caller.
     */
    override fun getCountOfUnreadMissedCallsFlow(owner:String): Flow<Int> {
        return mMissedCallStorage.getCountOfUnreadMissedCalls().asFlow()
    }

    override fun getUnreadMissedCalls(): Flowable<List<CallLogEntity>> =
        mMissedCallStorage.getUnreadMissedCalls()

    override fun getCount(): Single<Int> {
        // Single.just reads the size when getCount is called, not when the Single is subscribed.
        return Single.just(mAllDataMap.size)
    }

    /**
     * The subject is neither cleared nor completed, so existing subscribers keep the last list
     * they got.
     */
    override fun destroy() {
        mDeleteDataFromServerDisposable.clear()

        mLoadDataFromServerDisposable?.dispose()

        mAllDataMap.clear()
    }

    /**
     * The saved JSON is what readCallLogsFromSettings reads back when offline or after a failed
     * load.
     */
    private fun convertCallLogToJson(callLogs: List<CallLogEntity>) {
        val gson = Gson()
        val callLogsJson: String = gson.toJson(callLogs)
        settings.set(ESetting.BroadWorksCallLogsHistory, callLogsJson)
    }

    private fun readCallLogsFromSettings(): List<CallLogEntity> {
        val callLogsJson = settings.getStr(ESetting.BroadWorksCallLogsHistory)
        val gson = Gson()
        var jsonData = emptyList<CallLogEntity>()
        try {
            // Any exception, including a null result from fromJson for a missing setting, leaves
            // the empty list.
            jsonData = gson.fromJson(callLogsJson, Array<CallLogEntity>::class.java).asList()
        } catch (ex: Exception) {
            // missing or unreadable history gives an empty list
        }
        return jsonData
    }

    /** Load server CallLog data observable
     * @return Observable<List<CallLogEntity>>
     */
    private fun loadDataFromServerObservable(): Observable<List<CallLogEntity>> {
        // While job is set, observable was assigned by the earlier call that set job, so the !!
        // holds.
        if(job !=null) return observable!!
        // The job clears itself after the delay, opening the window for a new observable.
        job = GlobalScope.launch {
            delay(1500)
            job = null
        }

       observable =  Observable.fromCallable {
            val sortedList = ArrayList<CallLogEntity>()
            var isLoadError = false
           // Offline: no network call; the map is used, or the saved JSON if the map is empty.
           if(!networkStateReceiver.getActiveNetworkEvent().hasNetwork){
               sortedList.addAll(if(mAllDataMap.isNotEmpty()) toSortedList(mAllDataMap) else readCallLogsFromSettings())
           }
           // Broad Works InServerMode Use Server
           else if (broadWorksModule.isBroadworksFullEnabled && !broadWorksModule.getAvailableServicesManagement().isNullOrEmpty()) {
                // Any exception in this block, such as a !! on a missing account, user name,
                // password or XSI server, marks the load as failed and resets the service to NONE.
                try {
                    val bwAccount = broadWorksModule.getBWAccount()!!
                    val userName = bwAccount.getStr(EAccountSetting.BwUserName)!!
                    val password = bwAccount.getStr(EAccountSetting.BwPassword)!!
                    val xsi = settings.getStr(ESetting.BroadWorksXsiServer)!!
                    var dataMap = ConcurrentHashMap<Long, CallLogEntity>()
                    val isEnhancedCallLogsSupported = broadWorksModule.isServiceSupported("Enhanced Call Logs")
                    val isBasicCallLogsSupported = broadWorksModule.isServiceSupported("Basic Call Logs")
                    Log.d("loadDataFromServerObservable- call logs type isBasic: $isBasicCallLogsSupported, isEnchanted: $isEnhancedCallLogsSupported")
                    // With both services present, enhanced is tried first and any exception falls
                    // back to basic; if basic also throws, the outer catch marks the load as
                    // failed.
                    if (isEnhancedCallLogsSupported && isBasicCallLogsSupported) {
                        try {
                            val callLogs = BroadWorksConnectionManager.loadEnhancedCallLogs(userName, password, xsi)
                            dataMap = BroadWorksObjectConversion.toCallLogEntityMap(callLogs, bwAccount)
                            mCurrentServiceApi = ServiceApi.ENHANCED
                        } catch (e: Exception) {
                            Log.e("loadDataFromServerObservable- Load Enhanced call logs failed [${e.message}], try to switch to Basic call logs")
                            val callLogs = BroadWorksConnectionManager.loadBasicCallLogs(userName, password, xsi)
                            dataMap = BroadWorksObjectConversion.toCallLogEntityMap(callLogs, bwAccount, broadWorksModule,context,settings, commonNameFormatter)
                            mCurrentServiceApi = ServiceApi.BASIC
                        }
                    } else if (isEnhancedCallLogsSupported) {
                        val callLogs = BroadWorksConnectionManager.loadEnhancedCallLogs(userName, password, xsi)
                        dataMap = BroadWorksObjectConversion.toCallLogEntityMap(callLogs, bwAccount)
                        mCurrentServiceApi = ServiceApi.ENHANCED
                    } else if (isBasicCallLogsSupported) {
                        val callLogs = BroadWorksConnectionManager.loadBasicCallLogs(userName, password, xsi)
                        dataMap = BroadWorksObjectConversion.toCallLogEntityMap(callLogs, bwAccount, broadWorksModule, context,settings,commonNameFormatter)
                        mCurrentServiceApi = ServiceApi.BASIC
                        // Only this branch treats a null basic result as a failed load.
                        isLoadError = callLogs == null
                    } else {
                        mCurrentServiceApi = ServiceApi.NONE
                        isLoadError = true
                    }
                    // The map is replaced only after conversion succeeded, so a failed load keeps
                    // the previous entries.
                    if (!isLoadError) {
                        mAllDataMap.clear()
                        mAllDataMap.putAll(dataMap)
                        updateGenericSignal()
                    }
                } catch (e: Exception) {
                    Log.e("ERROR", e)
                    mCurrentServiceApi = ServiceApi.NONE
                    isLoadError = true
                }

                // After a successful load the list also refreshes missed-call state and is saved
                // as JSON for later offline use.
                if (!isLoadError) {
                    sortedList.addAll(toSortedList(mAllDataMap))
                    mMissedCallStorage.update(sortedList)
                    convertCallLogToJson(sortedList)
                } else {
                    // After a failure the kept entries are used, as when offline.
                    sortedList.addAll(if(mAllDataMap.isNotEmpty()) toSortedList(mAllDataMap) else readCallLogsFromSettings())
                }
                Log.d("loadDataFromServerObservable- skip insert: $isLoadError, sorted list size: ${sortedList.size}, mAllDataMap size: ${mAllDataMap.size}")
            } else if (broadWorksModule.isBroadworksFullEnabled) {
                sortedList.addAll(if(mAllDataMap.isNotEmpty()) toSortedList(mAllDataMap) else readCallLogsFromSettings())
            }
           return@fromCallable sortedList
       } as Observable<List<CallLogEntity>>
        return observable ?: Observable.fromCallable { emptyList<CallLogEntity>() }
    }

    /** Delete server CallLog data observable
     * @return Observable<List<CallLogEntity>>
     */
    private fun deleteDataFromServerObservable(bwCallLogId: String = "", callStatus: Int = -1): Observable<List<CallLogEntity>> {
        return Observable.fromCallable {
            val sortedList: List<CallLogEntity>
            // Broad Works InServerMode Use Server
            if (broadWorksModule.isBroadworksFullEnabled) {
                try {
                    val userName = broadWorksModule.getBWAccount()!!.getStr(EAccountSetting.BwUserName)!!
                    val xsi = settings.getStr(ESetting.BroadWorksXsiServer)!!
                    when(mCurrentServiceApi) {
                        ServiceApi.BASIC -> BroadWorksConnectionManager.deleteBasicCallLog(callStatus, bwCallLogId, userName, xsi)
                        ServiceApi.ENHANCED -> BroadWorksConnectionManager.deleteEnhancedCallLog(callStatus, bwCallLogId, userName, xsi)
                        else -> {
                            Log.w("Failed to delete call log [status=$callStatus, id=$bwCallLogId] - service unavailable!")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("deleteDataFromServerObservable- Failed to delete call log [status=$callStatus, id=$bwCallLogId] - error", e)
                    // Rethrown so the caller's onErrorResumeNext replaces this delete with a
                    // reload.
                    throw e
                }
            }
            // Read after the server call, so it reflects the local removals made before this
            // delete was subscribed.
            sortedList = toSortedList(mAllDataMap)
            sortedList
        }
    }

    private fun toSortedList(map: Map<Long, CallLogEntity>): List<CallLogEntity> {
        // Newest first by date; sortedByDescending is stable, so entries with equal dates keep map
        // iteration order.
        return map.values.sortedByDescending { it.date }
    }
}
