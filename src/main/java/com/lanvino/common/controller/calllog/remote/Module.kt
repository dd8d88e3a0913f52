/*
 * Keeps the local call log database in step with a remote sync server over a RemoteSyncConnection,
 * in both directions. Construction configures the connection with the SIP accounts, subscribes
 * RxJava pipelines to the handler's event streams (notifications, sync and update completions,
 * fetched ranges, errors) that write results into CallLogBaseDao, HardDelete and the SyncDao
 * request queue, and then connects. Local changes enter through add, remove and markAsSeen, which
 * send a request and record a SyncEntity row holding the returned request id and action, so that
 * completion or error events can find and settle it. Each time fetched ranges have completed as
 * many times as there are accounts, queued rows are re-sent in batches. Connection state is
 * republished on state, app foreground and background changes connect and disconnect, and dispose
 * ends every subscription and the worker thread.
 */
package com.lanvino.common.controller.calllog.remote

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogBaseDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.HardDelete
import com.lanvino.common.controller.calllog.db.synctable.Action
import com.lanvino.common.controller.calllog.db.synctable.CallLogSyncReq
import com.lanvino.common.controller.calllog.db.synctable.SyncDao
import com.lanvino.common.controller.calllog.db.synctable.SyncEntity
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.remotesync.FetchRangeCompleteEvent
import com.lanvino.common.controller.remotesync.FetchRangeRevisionRequest
import com.lanvino.common.controller.remotesync.RemoteSyncConnection
import com.lanvino.common.controller.remotesync.SyncAccount
import com.lanvino.common.controller.remotesync.SyncItemRequest
import com.lanvino.common.controller.remotesync.SyncItemsRequest
import com.lanvino.common.controller.remotesync.UpdateItemRequest
import com.lanvino.common.controller.remotesync.UpdateItemsRequest
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable
import com.lanvino.common.modules.android.BackgroundOrForegroundState
import com.lanvino.common.sqlite.chunkForSqlQuery
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.rendator.sdk.SipRemoteSyncApi
import com.rendator.sdk.pb.Remotesync
import com.rendator.sdk.pb.WebSocketSettings
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * syncApi and bacForObs are only used while the object is built; the other constructor arguments
 * are kept as properties for the public methods and the pipelines.
 */
internal class Module(
    syncApi: SipRemoteSyncApi,
    bacForObs: BackgroundOrForegroundObservable,
    val accounts: IAccounts,
    private val settings: Settings,
    private val baseDao: CallLogBaseDao,
    private val hardDelete: HardDelete,
    private val syncDao: SyncDao,
    private val context: Context
) {
    /**
     * One worker thread backs the scheduler handed to the handler, so the handler's scheduled work
     * runs one task at a time; dispose shuts this executor down.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val scheduler: Scheduler = Schedulers.from(executor)
    /**
     * deviceInfo is a getter, not a stored field, so it is evaluated here and builds a fresh
     * ClientDeviceInfo, which reads the hashed device id from context.
     */
    private val handler = CallLogSyncHandler(settings, deviceInfo.clientDeviceHash, scheduler)
    private val connection: RemoteSyncConnection<CallLogSyncHandler> =
        RemoteSyncConnection(
            syncApi,
            handler
        )
    private val disposable = CompositeDisposable()

    /**
     * A BehaviorSubject hands every new subscriber the latest connection state at once; state
     * exposes it read-only, so only the subscription near the end of init feeds it.
     */
    private val stateSub = BehaviorSubject.create<ERemoteSyncState>()
    val state: Observable<ERemoteSyncState> = stateSub.toSerialized().hide()

    init {
        Log.d("init - Creating call log remote storage inner module")

        // Only non-temporary SIP accounts are synced, each wrapped as a SyncAccount; the list is
        // made mutable so one more fixed account can be appended.
        accounts.getAccounts { acc -> acc.type == EAccountType.Sip && !acc.isTemporary }
            .map { acc -> SyncAccount(acc.data) }
            .toMutableList().let { accountList ->
                if (settings.getBool(ESetting.CollaborationEnabled) && settings.getBool(ESetting.FeatureCollaboration)) {
                    // Added only when both collaboration settings are true, so it is part of
                    // connection.accounts and counts toward the buffer sizes used by the queue
                    // pipelines.
                    accountList += SyncAccount(EAccountType.Sip, "conference@vccs")
                }

                // The password setting is read with !!, so a missing value throws during
                // construction and the module is never built.
                connection.configure(
                    RemoteSyncConnection.Settings(
                        webSocSettings,
                        deviceInfo,
                        settings.getStr(ESetting.CallHistoryStrettoSyncPassword)!!,
                        accountList
                    )
                )
            }

        // Deleted historyItem events, from stretto server directly or from within the sync list
        deleteUpdates(connection).subscribe(
            { hardDelete.deleteByServerId(it) },
            { Log.e("Error during delete from server: ", throwable = it) })
            .also { disposable += it }

        // A notification or sync list reports a change in 'seen' state
        seenUpdates(
            connection,
            baseDao
        )
            .flatMapSingle {
                // Setting unread to false before update is what makes the seen flag persist;
                // seenUpdates already dropped entities that were read.
                it.unread = false
                baseDao.update(it)
            }
            .subscribe(
                { Log.d("Mark as seen updated $it") },
                { Log.e("Error during update (Seen) ", throwable = it) })
            .also { disposable += it }

        // A notification reports a new item
        newItemUpdates(
            connection,
            baseDao
        )
            .flatMapSingle { baseDao.put(it)
            }
            .subscribe(
                { Log.d("Updated new item in db: $it") },
                { Log.e("Error during insert (notify - new item) ", throwable = it) })
            .also { disposable += it }

        // Uses the same notification filter as newItemUpdates, so both pipelines react to the same
        // single-item notifications; this one stores the entity with unread cleared.
        onMultipleClientsSyncedUpdate(
            connection,
            baseDao
        )
            .flatMapSingle {
                baseDao.update(it)
            }
            .subscribe(
                { Log.d("Updated multi client item in db: $it") },
                { Log.e("onMultipleClientsSync error: ", throwable = it) }
            )
            .also { disposable += it }

        // syncItemCompleted feeds three pipelines, each with its own filter: no client id but a
        // server id (already known to the server), a positive client id (a new server id for a
        // local row), and the deletes flag.
        handlePreexistingItems(connection.handler.syncItemCompleted)
            .subscribe(
                { Log.d("Called from server item was a preexisting item. Updated local db item: $it") },
                { Log.e("Error during check for pre-existing item ", throwable = it) })
            .also { disposable += it }

        // Not preexisting item
        handleSyncItemUpdate(connection.handler.syncItemCompleted)
            .map {
                // Once the server id is stored, the queued SYNC_ITEM row for this entity is
                // removed so the batch sync pipeline does not send it again after the next range
                // fetch.
                syncDao.deleteBy(it.id, Action.SYNC_ITEM)
                return@map it
            }
            .subscribe(
                { Log.d("Called from server item saved in db: $it") },
                { Log.e("Error during insert (sync item complete) ", throwable = it) })
            .also { disposable += it }

        // A sync completion carrying the deletes flag removes the local row by its server id.
        handleItemDeleted(connection.handler.syncItemCompleted)
            .subscribe(
                { Log.d("Local hard deletion s due to: $it") },
                { Log.e("Error during delete (local - sync item) ", throwable = it) }
            ).also { disposable += it }


        // Updates of known items first, then new items
        filterAndMergeRemoteUpdate(connection.handler.fetchRangeCompleted)
            .flatMapSingle {
                // fetchRangeCompleted also feeds three pipelines: overwrite known rows, insert
                // unknown ones, and hard delete ids the server reports as deleted.
                baseDao.update(it)
            }
            .subscribe(
                { Log.d("Updating remote range item: $it") },
                { Log.e("Error during update (remote range item) ", throwable = it) })
            .also { disposable += it }

        // filterNewItems emits one list per fetch event, and put stores that whole list; an event
        // whose items all exist locally still yields an empty list.
        filterNewItems(connection.handler.fetchRangeCompleted)
            .flatMapSingle {

                baseDao.put(
                    it
                )
            }
            .subscribe(
                { Log.d("Saved remote range item: $it") },
                { Log.e("Error during insert (remote range) ", throwable = it) })
            .also { disposable += it }

        // Works because the fetch request asks with includeDeleted, so each completed range also
        // carries the server ids of deleted items.
        handleDeletedItems(connection.handler.fetchRangeCompleted)
            .subscribe(
                { Log.d("Hard deletion of range remote: $it") },
                { Log.e("Error during delete (ranges remote) ", throwable = it) })
            .also { disposable += it }

        // Local delete has been confirmed
        handleItemDeleted(connection.handler.updateItemCompleted)
            .subscribe(
                { Log.d("Server deletion successful due to: $it") },
                { Log.e("Error during delete (sync), hard delete, ", throwable = it) }
            ).also { disposable += it }


        //Marked as seen has been confirmed on the remote end
        connection.handler.updateItemCompleted
            .filter { it.reads == true }
            .flatMapMaybe { update ->
                baseDao.get(update.clientId, settings.owner)
                    .flatMapSingle { entity ->
                        entity.unread = false
                        // The local row is found by the client id echoed back by the server; after
                        // it is stored as read, the entity goes on to the subscriber so its
                        // MARK_AS_SEEN queue row can be removed.
                        baseDao.update(entity).map { entity }
                    }
                    .toMaybe()
            }
            .subscribe(
                { entity ->
                    syncDao.deleteBy(entity.id, Action.MARK_AS_SEEN)
                    // Only single-item read confirmations settle rows here; batched confirmations
                    // are settled by request id in the next pipeline.
                    Log.d("UpdateItemCompleteEvent: Handling sync item update. Synced call log entity updated. Server id: ${entity.serverId}")
                },
                { Log.e("Server deletion from queue error due to: ", throwable = it) }
            ).also { disposable += it }


        // Mark as seen of multiple items has been confirmed on the remote end
        connection.handler.updateItemsCompleted.filter { it.read == true }
            .subscribe(
                { syncDao.deleteByRequestId(it.requestId) },
                { Log.e("Error deleting remote mark as seen type record on remote confirmation", throwable = it) })
            .also { disposable += it }

        // Delete of multiple items has been confirmed on the remote end
        connection.handler.updateItemsCompleted.filter { it.delete == true }
            .subscribe(
                {
                    // The queue rows are dropped first, then the local rows are hard deleted by
                    // the server ids listed in the confirmation, in chunks sized for SQL queries.
                    syncDao.deleteByRequestId(it.requestId)
                    hardDelete.deleteByServerIdsChunked(it.serverIds)
                },
                { Log.e("Error deleting multiple remote items record on remote confirmation", throwable = it) })
            .also { disposable += it }

        // Error sending request, try again
        connection.handler.error.flatMapSingle {
            // Every queue row sent under the failed request id is loaded, however many items that
            // request carried.
            syncDao.getByRequestId(it.requestId)
        }.map {
            Log.e("Error response from server on update, will try again: ${it.size}: $it")
            it.map { req ->
                req.tryCount = req.action.maxTry + 1
                req
            }
        }
            .subscribe(
                { syncDao.update(it) },
                { Log.e("Error updating failed action count", throwable = it) })
            .also { disposable += it }

        // Every connection state emitted by the handler is forwarded unchanged into stateSub,
        // which backs the public state stream.
        handler.connection.subscribe(
            { stateSub.onNext(it.currentState) },
            { Log.e("Error while obtaining connection state: ", throwable = it) }
        ).also { disposable += it }

        // Retrieve remote items
        disposable += connection.handler.connection
            .filter { it.currentState == ERemoteSyncState.Connected }
            .flatMapIterable { connection.accounts }
            .map {
                // On every transition to Connected, one request per account asks for revisions
                // from 0 up to the current time in milliseconds, in ascending order, with deleted
                // items included.
                FetchRangeRevisionRequest(
                    lowestRevision = 0,
                    highestRevision = System.currentTimeMillis(),
                    listItemTypes = listOf(3),
                    conversationID = "",
                    accountSync = it.syncName,
                    includeDeleted = true,
                    numberOfMessages = 0,
                    offset = 0,
                    ascending = true
                ).apply { Log.d("Requesting item revision from server") }
            }
            .subscribe(
                { connection.send(it) },
                { Log.e("Error while retrieving items from connection: ", throwable = it) }
            )

        // Sync items
        disposable += connection.handler.fetchRangeCompleted
            .buffer(connection.accounts.size)
            .flatMapSingle { syncDao.getAllJoinedItemsBy(settings.owner) }
            .map {
                // buffer(n) emits only after n completions, so with two accounts the queue is
                // loaded once both ranges have arrived; the rows are then narrowed to SYNC_ITEM
                // actions.
                Log.d("Loading items to sync: $it")
                it.filter { req -> req.item.action == Action.SYNC_ITEM }
            }
            .filter { it.isNotEmpty() }
            .map { list ->
                list.map {
                    // All pending entities go out as one SyncItemsRequest; send returns a request
                    // id, which is paired with the queue rows so they can be tagged with it.
                    it.callLog.toRemoteSyncItem(
                        connection.historyBitsHelper,
                        handler.timestampDelta,
                        accounts,
                        deviceInfo
                    )
                }.let { connection.send(SyncItemsRequest(it)) }.to(list.map { it.item })
            }
            .subscribe({
                // Tagging every row with the new request id lets the error pipeline and the batch
                // completion pipelines find these rows later.
                val (id, items) = it
                items.forEach { it.requestId = id }
                syncDao.update(items)
                       }, {
                Log.e("Sync error ", throwable = it)
            })

        // Delete items
        disposable += connection.handler.fetchRangeCompleted
            .buffer(connection.accounts.size)
            .flatMapSingle { syncDao.getAllJoinedItemsBy(settings.owner) }
            .map {
                // Same trigger as the sync pipeline, but only DELETE_ITEM rows are kept, and the
                // subscriber skips when the list is empty.
                Log.d("Loading items to delete: $it")
                it.filter { req -> req.item.action == Action.DELETE_ITEM }
            }
            .filter { it.isNotEmpty() }
            .subscribe({ list ->
                val callLogEntities = mutableListOf<CallLogEntity>()
                val items = mutableListOf<SyncEntity>()
                list.forEach {
                    callLogEntities.add(it.callLog)
                    items.add(it.item)
                }
                // The delete flag is set and the read flag cleared, so the server treats every
                // listed server id as deleted in one request.
                val requestId = connection.send(createUpdateItemsRequest(callLogEntities, false, true))
                items.forEach { it.requestId = requestId }
                syncDao.update(items)
                       }, {
                Log.e("Sync delete error ", throwable = it)
            })

        // Mark items as seen
        disposable += connection.handler.fetchRangeCompleted
            .buffer(connection.accounts.size)
            .flatMapSingle { syncDao.getAllJoinedItemsBy(settings.owner) }
            .map {
                // Same trigger again, keeping only MARK_AS_SEEN rows.
                Log.d("Loading items to mark as seen: $it")
                it.filter { req -> req.item.action == Action.MARK_AS_SEEN }
            }
            .filter { it.isNotEmpty() }
            .subscribe({ list ->
                val callLogEntities = mutableListOf<CallLogEntity>()
                val items = mutableListOf<SyncEntity>()
                list.forEach {
                    callLogEntities.add(it.callLog)
                    items.add(it.item)
                }
                // The read flag is set and the delete flag cleared; the shared request id is
                // stored on each row so the read confirmation can delete them all by that id.
                val requestId = connection.send(createUpdateItemsRequest(callLogEntities, true, false))
                items.forEach { it.requestId = requestId }
                syncDao.update(items)
                       }, {
                Log.e("Sync update error ", throwable = it)
            })


        // Every emission of the foreground state calls connect.
        bacForObs.observable
            .filter { it == BackgroundOrForegroundState.Foreground }
            .subscribe({
                Log.d("Calling connect on remote sync connection app is in foreground")
                connection.connect()
            }, {
                Log.e("Error while obtaining background state: ", throwable = it)})
            .also { disposable += it }

        // debounce forwards a state only after 5 seconds with no newer one, so background followed
        // by foreground within 5 seconds emits foreground, which the filter drops, and no
        // disconnect happens.
        bacForObs.observable
            .debounce(5, TimeUnit.SECONDS, Schedulers.computation())
            .filter { it == BackgroundOrForegroundState.Background }
            .subscribe({
                Log.d("Calling disconnect on sync connection as app is in background more than 5 seconds")
                connection.disconnect()
            }, {
                Log.e("Error while obtaining background state: ", throwable = it)})
            .also { disposable += it }

        // Connects once at construction, whatever the foreground state.
        connection.connect()
    }

    /**
     * Built anew on each read, so changes to the URL or logging level settings apply the next time
     * it is read; JSON payload logging is on only at the Verbose level.
     */
    private val webSocSettings: WebSocketSettings
        get() {
            return WebSocketSettings().apply {
                setWebSocketURL(settings.getStr(ESetting.CallHistoryStrettoSyncUrl))
                setLogJSONPayload(
                    settings.getEnum(ESetting.LoggingLevel, ELoggingLevel::class.java) == ELoggingLevel.Verbose
                )
            }
        }

    /**
     * Built anew on each read; if hashing the device id throws SecurityException, the hash is left
     * unset and the name and platform are still filled in.
     */
    private val deviceInfo: Remotesync.ClientDeviceInfo
        get() = Remotesync.ClientDeviceInfo().apply {
            try {
                clientDeviceHash = Utils.System.getHashedDeviceId(context)
            } catch (e: SecurityException) {
                Log.e("deviceInfo - Currently, application will not be entered without phone permission: $e")
            }
            clientDeviceName = Utils.getDevice(context).deviceModelVerbose
            clientDevicePlatform = "Android"
        }

    /**
     * Splits the id list with chunkForSqlQuery and deletes each chunk by server id, which keeps
     * each SQL statement's parameter count bounded.
     */
    fun HardDelete.deleteByServerIdsChunked(ids: List<Long>) {
        chunkForSqlQuery(ids) { deleteByServerIds(it) }
    }

    /**
     * Builds three index-aligned lists, one entry per entity: the sync account name, the server id
     * and a fixed state value; the same list order must be kept for all three.
     */
    private fun createUpdateItemsRequest(entities: List<CallLogEntity>, read: Boolean, delete: Boolean): UpdateItemsRequest {
        val accs = mutableListOf<String>()
        val serverIds = mutableListOf<Long>()
        val states = mutableListOf<Int>()

        entities.forEach {
            accs.add(it.getSyncAccount(accounts).account)
            serverIds.add(it.serverId)
            states.add(3)
        }

        return UpdateItemsRequest(
            accs,
            states,
            emptyList(),
            serverIds,
            read,
            delete
        )
    }

    /**
     * Loads the owner's entity, sends it as one SyncItemRequest, then queues a SYNC_ITEM row with
     * the returned request id so a later completion or error can settle it.
     */
    fun add(id: Long) {
        val entity = baseDao.getBlocking(id, settings.owner)
            ?: run {

                //Trying to find out if the item was locally deleted or if it simply
                //never existed in db in the first place
                val existsAndDeleted = baseDao.getById(id)
                // These values are only gathered for the log line, to tell a row owned by another
                // user, or marked deleted, from a row that never existed.
                val sameUser = existsAndDeleted?.provisioningUser == settings.owner
                val userL = existsAndDeleted?.provisioningUser?.length
                val ownerL = settings.owner.length
                val deleted = existsAndDeleted?.deleted
                val acc = existsAndDeleted?.accountDomain

                Log.e("ADD: No call log entity with id: $id, alternative query: sameUser: $sameUser userL: $userL ownerL: userL: $ownerL deleted: $deleted, acc: $acc")
                return@add
            }

        SyncEntity(
            logId = id,
            action = Action.SYNC_ITEM
        ).let { item ->
            item.requestId = connection.send(SyncItemRequest(entity.toRemoteSyncItem(
                connection.historyBitsHelper,
                handler.timestampDelta,
                accounts,
                deviceInfo
            )))
            // tryCount starts from the SyncEntity default and is raised by one to count this send.
            item.tryCount = item.tryCount.inc()

            syncDao.put(item)
        }
    }

    fun add(ids: List<Long>) {

        // Collects entities in id order; the first id with no row ends the whole call through
        // return@add, so nothing is sent for any of the ids.
        val entities = mutableListOf<CallLogEntity> ()
        for (id in ids)
        baseDao.getBlocking(id, settings.owner)?.also {
            entities.add(it)
        } ?: run {

            Log.e("ADD: No call log entity with id: $id")
            return@add
        }

        entities.map {entity ->
            entity.toRemoteSyncItem(
                connection.historyBitsHelper,
            handler.timestampDelta,
            accounts, deviceInfo)
        }.let { list ->

            val requestId = connection.send(SyncItemsRequest(list))
            // One queue row per entity, all sharing the single request id and starting at tryCount
            // 1.
            entities.map {
                SyncEntity(
                    logId = it.id,
                    requestId = requestId,
                    action = Action.SYNC_ITEM,
                    tryCount = 1
                )

            }.also {
                syncDao.put(it)
            }
        }
    }

    /**
     * Deletes one call log entry, locally only if the server never got it, otherwise by sending a
     * delete update and queuing a DELETE_ITEM row.
     */
    fun remove(id: Long) {


        val entity = baseDao.getBlocking(id, settings.owner, true)
            ?: run {
                Log.e("REMOVE: No call log entity with id: $id")
                return@remove
            }

        // Never synced to the remote and still queued for sync: delete locally only
        if (entity.serverId == 0L) {
            // blockingGet on the Maybe returns null when no queued SYNC_ITEM row exists, in which
            // case the method goes on to send a remote delete.
            val req: CallLogSyncReq? = syncDao.getByActionAndLogIdBlocking(id, Action.SYNC_ITEM, settings.owner).blockingGet()
            if (req != null) {
                // The row, its queued sync request and any queued mark-as-seen rows are removed,
                // so no later batch sends an item that no longer exists.
                hardDelete.delete(id)
                syncDao.apply {
                    delete(req.item)
                    deleteBy(id, Action.MARK_AS_SEEN)
                }
                return
            }
        }

        // Drop pending mark as seen requests for this item
        syncDao.deletePendingBy(id, Action.MARK_AS_SEEN)

        SyncEntity(
            logId = id,
            action = Action.DELETE_ITEM
        ).let { item ->

            item.requestId = connection.send(
                UpdateItemRequest(
                entity.serverId,
                true,
                true,
                getItemState(entity),
                entity.id.toString(),
                entity.durationSeconds
                )
            )
            // Same pattern as add: the request id returned by send is stored and tryCount counts
            // this send.
            item.tryCount = item.tryCount.inc()

            syncDao.put(item)
        }
    }

    /**
     * Unlike add(ids), a missing id is only logged and skipped; ids never synced are deleted
     * locally, and the rest go out in one batched delete.
     */
    fun remove(ids: List<Long>) {

        val entities = mutableListOf<CallLogEntity> ()
        for (id in ids) {
            val entity = baseDao.getBlocking(id, settings.owner, true)
            if (entity == null) {
                Log.e("MARK AS SEEN: No call log entity with id: $id")
                continue
            }
            // Never synced to the remote: delete locally only
            if (entity.serverId == 0L) {
                // Here the local row is hard deleted whether or not a SYNC_ITEM row is queued;
                // queue rows are removed only when one exists.
                val req: CallLogSyncReq? = syncDao.getByActionAndLogIdBlocking(id, Action.SYNC_ITEM, settings.owner).blockingGet()
                hardDelete.delete(id)
                entities.remove(entity)
                if (req != null) {
                    syncDao.delete(req.item)
                    syncDao.deleteBy(id, Action.MARK_AS_SEEN)
                }
                continue
            }
            entities.add(entity)
        }

        // When every id was missing or handled locally, nothing is sent.
        if(entities.isEmpty()) {
            return
        }

        // Pending read updates are dropped for all given ids, including those already deleted
        // locally.
        syncDao.deletePendingBy(ids, Action.MARK_AS_SEEN)

        createUpdateItemsRequest(entities, false, true).let { request ->
            val requestId = connection.send(request)
            entities.map {
                SyncEntity(
                    logId = it.id,
                    requestId = requestId,
                    action = Action.DELETE_ITEM,
                    tryCount = 1
                )
                }.let {
                syncDao.put(it)
            }
        }
    }

    /**
     * Sends a read update for one entity and queues a MARK_AS_SEEN row, unless the entity is still
     * waiting for its first sync, in which case it returns without doing anything.
     */
    fun markAsSeen(id: Long) {
        baseDao.getBlocking(id, settings.owner)?.also { entity ->
            if(entity.serverId == 0L &&syncDao.getByActionAndLogIdBlocking(id, Action.SYNC_ITEM, settings.owner).blockingGet() != null) {
                // Still queued for sync, nothing to update on the remote yet
                return
            }

            SyncEntity(
                logId = id,
                action = Action.MARK_AS_SEEN
            ).let { item ->

                item.requestId = connection.send(
                    UpdateItemRequest(
                    entity.serverId,
                    true,
                    false,
                    getItemState(entity),
                    entity.id.toString(),
                    entity.durationSeconds
                ))
                item.tryCount = item.tryCount.inc()

                syncDao.put(item)
            }
        } ?: Log.e("MARK AS SEEN: No call log entity with id: $id")
    }

    /**
     * Entities still waiting for their first sync are skipped and missing ids are logged; the rest
     * are sent in one read update, and each gets a MARK_AS_SEEN row sharing the request id.
     */
    fun markAsSeen(ids: List<Long>) {
        val entities = mutableListOf<CallLogEntity> ()
        for (id in ids)
            baseDao.getBlocking(id, settings.owner)?.let {entity ->
                if(entity.serverId == 0L && syncDao.getByActionAndLogIdBlocking(entity.id, Action.SYNC_ITEM, settings.owner).blockingGet() != null) {
                // Still queued for sync, nothing to update on the remote yet
                } else entities.add(entity)
            } ?: Log.e("MARK AS SEEN: No call log entity with id: $id")


        createUpdateItemsRequest(entities, true, false)
            .let { connection.send(it) }
            .let { requestId ->
                entities.map { entity ->
                SyncEntity(
                logId = entity.id,
                requestId = requestId,
                action = Action.MARK_AS_SEEN,
                tryCount = 1
            )
                }
            }.also { items ->
            items.forEach { baseEntity ->
                try {
                    // Each row is inserted on its own, so a constraint failure on one row is
                    // logged and the remaining rows are still inserted; any other exception is
                    // rethrown.
                    syncDao.put(baseEntity)
                } catch (e: Exception) {
                    if (e !is SQLiteConstraintException) {
                        throw e
                    }
                    Log.e("Race condition! Parent CallLogEntity is missing. Aborting transaction.")
                }
            }
        }
    }

    /**
     * Closes the connection, then clears the subscriptions, then shuts down the executor that
     * backs the handler's scheduler.
     */
    fun dispose() {
        Log.d("Disposing call log remote storage inner module")
        connection.dispose()
        disposable.clear()
        executor.shutdown()
    }

    /**
     * A single notification yields only the first deleted server id; a notification batch carrying
     * a sync list yields all of its deleted ids.
     */
    private fun deleteUpdates(connection: RemoteSyncConnection<CallLogSyncHandler>): Observable<Long> {
        return Observable.merge(
            listOf(

                // Items were deleted by the server
                connection.handler.notificationUpdate
                    .filter { it.historyItems?.deleteds?.isNotEmpty() == true }
                    .map { it.historyItems!!.deleteds!!.first() },

                // Items were deleted due to change in the sync list
                connection.handler.notificationUpdates
                    .filter { it.historyItems?.syncList != null }
                    .flatMapIterable { it.historyItems?.deleteds.orEmpty() }
            )
        )
    }

    /**
     * Collects server-reported changes from single notifications (first updated id only) and from
     * sync lists (every id), then loads each for the owner and keeps only rows still unread.
     */
    private fun seenUpdates(
        connection: RemoteSyncConnection<CallLogSyncHandler>,
        dao: CallLogBaseDao
    ): Observable<CallLogEntity> {
        return Observable.merge(
            listOf(

                // Single item state has changed
                connection.handler.notificationUpdate
                    .filter { it.historyItems?.updateds?.isNotEmpty() == true }
                    .map { it.historyItems!!.updateds!!.first() },

                // Multiple item states have changed, or it was the result of a sync list
                connection.handler.notificationUpdates
                    .filter { it.historyItems?.syncList?.isNotEmpty() == true }
                    .flatMapIterable { it.historyItems?.syncList.orEmpty() }
            )
        )
            // Only local items that are still unread
            .flatMapMaybe {
                dao.get(it, settings.owner)
                    .filter { entity -> entity.unread }
            }
    }

    /**
     * Matches single notifications with at least one updated id and no sync list, and loads the
     * entity for the first updated id only.
     */
    private fun newItemUpdates(
        connection: RemoteSyncConnection<CallLogSyncHandler>,
        dao: CallLogBaseDao
    ): Observable<CallLogEntity> {
        return connection.handler.notificationUpdate
            .filter { it.historyItems?.updateds?.isEmpty() == false && it.historyItems?.syncList == null }
            .flatMapMaybe {
                dao.get(it.historyItems!!.updateds!!.first(), settings.owner)
            }
    }

    /**
     * Same filter and lookup as newItemUpdates; the entity is then marked read in memory, and init
     * stores it.
     */
    private fun onMultipleClientsSyncedUpdate(
        connection: RemoteSyncConnection<CallLogSyncHandler>,
        dao: CallLogBaseDao
    ): Observable<CallLogEntity> {
        return connection.handler.notificationUpdate
            .filter { it.historyItems?.updateds?.isEmpty() == false && it.historyItems?.syncList == null }
            .flatMapMaybe {
                dao.get(it.historyItems!!.updateds!!.first(), settings.owner)
            }
            .map {
                it.apply { unread = false }
            }
    }

    // The server already had the item that was added locally
    private fun handlePreexistingItems(observable: Observable<CallLogItemUpdate>): Observable<Long> {

        // Handles completions with no client id but a positive server id: the local entity holding
        // that server id gets its call type from the update state and its duration, is stored, and
        // its id is emitted.
        return observable
            .filter { it.clientId == 0L && it.serverId > 0L }
            .flatMapMaybe { update ->
                baseDao.getByServerId(update.serverId, settings.owner)
                    .flatMap {
                        // An entity with the same serverId as the update already exists locally
                        if (it.id != update.clientId) Maybe.just(it)
                        else Maybe.empty()
                    }
                    .map {
                        Pair<CallLogItemUpdate, CallLogEntity?>(update, it)
                    }
            }
            .doOnNext { (update, _) ->
                Log.d("SyncItemsCompleteEvent: Handling preexisting item. Deleting locally created item.")
                hardDelete.delete(update.clientId)
            }
            .filter { it.second != null }
            .flatMapSingle { (update, entity) ->
                entity!!.callType = fromSdkCallType(update.state)
                entity.durationSeconds = update.duration
                baseDao.update(entity).map {
                    entity.id
                }
            }
    }

    /**
     * For completions with a positive client id, the owner's entity gets the server-assigned id
     * and is stored; entities that are not found emit nothing.
     */
    private fun handleSyncItemUpdate(observable: Observable<CallLogItemUpdate>): Observable<CallLogEntity> {
        return observable
            .filter { it.clientId > 0  }
            .flatMapMaybe { update ->
                baseDao.get(update.clientId, settings.owner).flatMapSingle { entity ->
                    Log.d("SyncItemsCompleteEvent: Handling sync item update. Synced call log entity updated. Server id: ${update.serverId}")
                    entity.serverId = update.serverId
                    baseDao.update(entity).map { entity }
                }.toMaybe()
            }
    }

    /**
     * Hard deletes by server id when the deletes flag is set and emits that server id; it serves
     * both sync and update completions.
     */
    private fun handleItemDeleted(observable: Observable<CallLogItemUpdate>): Observable<Long> {
        return observable
            .filter { it.deletes == true }
            .map {
                hardDelete.deleteByServerId(it.serverId)
                it.serverId
            }
    }

    /**
     * For each fetch event, keeps the fetched items whose server id has no local row for the
     * owner, gathered into one list per event.
     */
    private fun filterNewItems(observable: Observable<FetchRangeCompleteEvent<CallLogEntity>>): Observable<List<CallLogEntity>> {
        return observable
            .map { it.items }
            .flatMap { call ->
                Observable.fromIterable(call)
                    .flatMapMaybe { syncEnt ->
                        // Keep only items not yet stored locally
                        baseDao.getByServerId(syncEnt.serverId, settings.owner)
                            .isEmpty
                            .filter { it }
                            .map { syncEnt }
                        }
                    .toList().toObservable()
            }
    }

    /**
     * Matches fetched items against local entities by serverId and carries the local id
     * over to the fetched item, so that the update overwrites the local row.
     */
    private fun filterAndMergeRemoteUpdate(observable: Observable<FetchRangeCompleteEvent<CallLogEntity>>): Observable<CallLogEntity> {
        // Items with server id 0 are skipped, local rows flagged deleted are never overwritten,
        // and pairs whose remote equals local are dropped, so unchanged rows cause no write.
        return observable.flatMapIterable { it.items }.filter { it.serverId != 0L }
            .flatMapMaybe { syncEnt ->
                baseDao.getByServerId(syncEnt.serverId, settings.owner)
                .filter { !it.deleted }
                .map {
                    Pair(syncEnt, it)
                }
            }
            .filter { (remote, local) -> remote != local }
            .map { (remote, local) -> remote.apply { id = local.id } }
    }

    /**
     * Each fetch event's deleted server ids are hard deleted in chunks, and the count is emitted
     * for logging.
     */
    private fun handleDeletedItems(observable: Observable<FetchRangeCompleteEvent<CallLogEntity>>): Observable<Int> {
        return observable
            .map { it.deleted }
            .map {
                hardDelete.deleteByServerIdsChunked(it)
                it.size
            }
    }

    /**
     * Starts from 0, sets the call type bits from the entity's call type, then sets the feature
     * utilization bits on top of that value.
     */
    private fun getItemState(entity: CallLogEntity): Int {
        val typeBits = connection.historyBitsHelper.setCallHistoryTypeBitsHelper(toSdkCallType(entity.callType), 0)
        return connection.historyBitsHelper.setCallFeatureUtilizationBitsHelper(utilizationStateFromCallType(entity), typeBits)
    }
}
