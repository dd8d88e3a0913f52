/*
 * Carries local instant-message changes to remote sync servers for XMPP accounts, and does so only
 * when the remote sync feature setting is on at construction. Setup registers this object as an
 * account state observer and as the ImData sync module, and takes the SipRemoteSyncApi from the
 * stack manager observable when it emits. Registration channel events group accounts into Modules,
 * one per sync server URL, and each Module owns one RemoteSyncConnection. Each local change is
 * first stored as a SyncRequestEntity through storage().syncDao, the returned id is written back
 * onto the entity, and the item and entity then go to every module. initStorage must run before
 * any accept or change method, and channel events are ignored until the api has been assigned.
 */
package com.lanvino.common.controller.im.remotestorage.xmppsync

import android.app.Application

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.ImLocalStorage
import com.lanvino.common.controller.im.remotestorage.AcceptSyncItemVisitor
import com.lanvino.common.controller.im.remotestorage.SyncExecutor
import com.lanvino.common.controller.im.remotestorage.SyncModule
import com.lanvino.common.controller.im.remotestorage.SyncTask
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImStatusData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.Reaction
import com.lanvino.common.controller.im.storiodb.entities.isFileTransfer
import com.lanvino.common.controller.im.storiodb.sync.RecordType
import com.lanvino.common.controller.im.storiodb.sync.RequestType
import com.lanvino.common.controller.im.storiodb.sync.SyncRequestEntity
import com.lanvino.common.controller.remotesync.RemoteSyncConnection
import com.lanvino.common.controller.remotesync.SyncAccount
import com.lanvino.common.controller.remotesync.ThreadSyncHandler
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.rendator.sdk.SipRemoteSyncApi
import com.rendator.sdk.pb.Remotesync
import com.rendator.sdk.pb.WebSocketSettings

import io.reactivex.disposables.Disposable

import java.util.concurrent.Executor

class XmppSyncModule(
    private val application: Application,
    private val accounts: IAccounts,
    val imData: ImData,
    private val settings: Settings,
    private val executor: Executor
) : IAccountsStateObserver, SyncModule, SyncExecutor, AcceptSyncItemVisitor {

    companion object {
        const val REMOTE_SYNC_IM_COUNT = 50
    }

    /**
     * Holds one Module per distinct sync server; a match is found with connection.isSameUrl, not
     * by equality. Accounts that share a server share one module.
     */
    private val modules = mutableSetOf<Module>()
    /**
     * Keeps its initial value when initDeviceHash fails, and generateSettings sends it as it
     * stands.
     */
    private var deviceHash = ""
    /**
     * Assigned later, from the observable callback, so it can still be unset after construction;
     * onChannelStateChanged checks isInitialized before using it.
     */
    private lateinit var api: SipRemoteSyncApi
    private var apiDisposable: Disposable? = null
    /**
     * A supplier that is called on each use rather than a stored instance; reading it before
     * initStorage has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var storage: () -> ImLocalStorage
    val uiHelper = XmppSyncUiHelper()

    init {
        Log.v("Init")
        // Runs during construction, so the feature flag is read only once here; turning the
        // setting on later does not start sync for this instance.
        init()
    }

    private val feature: Boolean
        get() = settings.getBool(ESetting.FeatureRemoteSync)
    private fun init() {
        if (!feature) {
            Log.d("Feature off skipping initialization.")
            return
        }
        Log.v("Feature on starting initialization")
        // The observer is attached before the api can arrive, which is why channel events must
        // check that api is initialized.
        accounts.attachStateObserver(this)

        apiDisposable = SipStackManagerInstanceObservable.getObservable().doOnNext {
            Log.d("SipStackManager instance received")
        }.subscribe({ sipManager: SipStackManager ->
            api = SipRemoteSyncApi.get(sipManager.sipPhone)
        }, { error ->
            Log.e("Failed to obtain SipStackManager instance", error)
        })
        imData.attachSyncModule(this)
        initDeviceHash()
        Log.v("Initialization finished")
    }

    private fun initDeviceHash() {
        try {
            // Any exception is caught and logged, so a missing permission does not stop
            // construction; it only leaves the device hash unset.
            deviceHash = Utils.System.getHashedDeviceId(application.applicationContext)
        } catch (e: Exception) {
            Log.e("Currently, application will not be entered without phone permission", e)
        }
    }

    fun destroyInstance() {
        Log.v("Destroy instance called...shutting down")
        accounts.detachStateObserver(this)
        imData.detachSyncModule(this)
        // Each connection is disconnected before its module is destroyed, and the set is cleared
        // afterwards so that no later change is forwarded to a torn-down module.
        modules.forEach {
            it.connection.disconnect()
            it.destroyInstance()
        }
        modules.clear()
        apiDisposable?.dispose()
    }

    /**
     * Only channel-level states drive sync, so overall registration state changes are ignored.
     */
    override fun onStateChanged(account: Account, state: ERegistrationState) { }

    override fun onChannelStateChanged(
        account: Account,
        channel: AbstractRegistrationManager.RegistrationChannelId,
        state: IRegistrationChannelState
    ) {
        // All four conditions must hold: api ready, an XMPP account, an XMPP channel, and remote
        // sync enabled on the account. Any other event is dropped.
        if (::api.isInitialized &&
            account.type == EAccountType.Xmpp &&
            channel.getChannel() == ERegistrationChannel.Xmpp &&
            account.data.getBool(EAccountSetting.RemoteSyncEnabled)
        ) {
            when (state.state) {
                ERegistrationState.Registered -> {
                    // Search modules by url
                    var module = modules.firstOrNull {
                        // The !! throws if the account has remote sync enabled but no server
                        // setting.
                        it.connection.isSameUrl(account.data.getStr(EAccountSetting.RemoteSyncServer)!!)
                    }
                    if (module == null) {
                        // if not found create new
                        val settings = generateSettings(account)

                        // The module gets the storage supplier, and the connection wraps it in a
                        // ThreadSyncHandler on the shared executor. connect runs only after the
                        // connection has been configured, assigned to the module and added to
                        // modules.
                        module = Module(storage)
                        val connection = RemoteSyncConnection(api, ThreadSyncHandler(module, executor))
                        connection.configure(settings)
                        module.connection = connection
                        modules.add(module)
                        connection.connect()
                        uiHelper.add(account, module.state)
                    } else {
                        // if exists add new account
                        module.connection.addAccounts(listOf(SyncAccount(account.data)))
                        uiHelper.add(account, module.state)
                    }
                }
                ERegistrationState.Unregistered, ERegistrationState.RegistrationFailed -> {
                    if (modules.isNotEmpty()) {
                        val syncAccount = SyncAccount(account.data)
                        // SyncAccount values are compared with ==. If no module holds this
                        // account, the method returns early and uiHelper.remove is skipped.
                        val module =
                            modules.firstOrNull { module -> module.connection.accounts.any { it == syncAccount } }
                                ?: return
                        // For example, if two accounts share a server and one unregisters, only
                        // that account is removed from the connection. When the last account goes,
                        // the whole module is destroyed and removed from the set.
                        if (module.connection.accounts.count() > 1) {
                            // remove account from module
                            module.connection.removeAccount(listOf(syncAccount))
                        } else {
                            // destroy module
                            module.destroyInstance()
                            modules.remove(module)
                        }
                        uiHelper.remove(account)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Builds the connection settings from the account: the server URL as WebSocket URL, JSON
     * payload logging only when the logging level is Verbose, device info, the sync password and a
     * single SyncAccount.
     */
    private fun generateSettings(account: Account): RemoteSyncConnection.Settings {
        val socketSettings = WebSocketSettings().apply {
            webSocketURL = account.data.getStr(EAccountSetting.RemoteSyncServer)
            logJSONPayload = settings.getEnum(
                ESetting.LoggingLevel, ELoggingLevel::class.java
            ) == ELoggingLevel.Verbose
        }
        val deviceInfo = Remotesync.ClientDeviceInfo().apply {
            clientDeviceHash = deviceHash
            clientDeviceName = Utils.getDevice(application.applicationContext).deviceModelVerbose
            clientDevicePlatform = "Android"
        }

        // The !! on the password throws if RemoteSyncPassword is not set.
        return RemoteSyncConnection.Settings(
                socketSettings, deviceInfo, account.data.getStr(
                EAccountSetting.RemoteSyncPassword
            )!!, listOf(
                SyncAccount(
                    account.data
                )
            )
        )
    }

    /**
     *  SyncExecutor overrides
     */
    override fun execute(task: SyncTask) {
        Log.d("Received sync task")
        // The task decides whether this module should handle it. If it accepts, it runs with this
        // object as its target; otherwise it is only logged.
        if (task.shouldHandle(this)) {
            Log.d("Executing sync task")
            task.execute(this)
        } else {
            Log.d("Task rejected")
        }
    }

    /**
     * SyncModule overrides
     */
    override fun initStorage(storage: () -> ImLocalStorage) {
        this.storage = storage
    }

    /**
     *  AcceptSyncItemVisitor overrides
     */
    override fun accept(item: InstantMessageData): Boolean = when {
        // The checks run in order. File transfers are rejected first. Next, the conversation must
        // exist and be XMPP; a missing conversation yields null, which is not true, so the item is
        // rejected. Incoming messages are always accepted, and outgoing ones only when their
        // status is in OUTGOING_SYNC_READY_STATE_LIST.
        item.isFileTransfer -> {
            // do not allow to sync file transfers
            false
        }
        storage().getConversationById(item.conversationId)?.isXmpp != true -> {
            false
        }
        item.isIncoming -> true
        else -> item.status in ImStatusData.OUTGOING_SYNC_READY_STATE_LIST
    }

    override fun accept(items: List<InstantMessageData>): Boolean {
        // Every item is checked, with no early exit, and the list is accepted only if all pass.
        // reduce needs at least one element, so an empty list throws instead of returning true.
        return items.map { accept(it) }.reduce { b1: Boolean, b2: Boolean -> b1 && b2 }
    }

    override fun accept(item: ImConversationData): Boolean {
        // Only the conversation's XMPP flag matters here; no message-level checks apply.
        return item.isXmpp
    }

    // send ADD event
    override fun add(item: InstantMessageData) {
        // The request is stored before any module sees it, so the entity that modules receive
        // already carries its database id. With no modules, the request stays stored.
        val pendingRequest =
            SyncRequestEntity.generateFrom(
                item,
                RequestType.SYNC_ITEM
            )
        val id = storage().syncDao.add(pendingRequest)
        pendingRequest.id = id
        modules.forEach { module -> module.add(item, pendingRequest) }
    }

    override fun add(items: List<InstantMessageData>) {
        // add sync request
        val list = items.map {
            val pendingRequest =
                SyncRequestEntity.generateFrom(
                    it,
                    RequestType.SYNC_ITEM
                )
            val id = storage().syncDao.add(pendingRequest)
            pendingRequest.id = id
            Pair(it, pendingRequest)
        }
        modules.forEach { module -> module.add(list) }
    }

    /**
     * Send DELETE event
     * verify if item still has a pending sync request
     */
    override fun remove(item: InstantMessageData) {
        // If a SYNC_ITEM request for this message is still pending, the server-side add has not
        // completed. The local message and that request are therefore dropped, and no DELETE_ITEM
        // request is created.
        val pendingRequest: SyncRequestEntity? = storage().syncDao.getPendingRequest(
            item.id, RequestType.SYNC_ITEM, RecordType.IM
        )

        // remove pending sync request if exists
        if (pendingRequest != null) {
            storage().removeMessage(item)
            storage().syncDao.delete(pendingRequest)
            return
        }
        val pendingDeleteRequest = SyncRequestEntity.generateFrom(item, RequestType.DELETE_ITEM)
        pendingDeleteRequest.id = storage().syncDao.add(pendingDeleteRequest)
        modules.forEach { module -> module.remove(item, pendingDeleteRequest) }
    }

    override fun remove(items: List<InstantMessageData>) {
        // add delete requests
        val list = items.mapNotNull {
            // The pending SYNC_ITEM lookup runs only when serverId is exactly 0. Every other item
            // gets a DELETE request.
            if (it.serverId != null && it.serverId == 0L) {
                // remove pending request
                val pendingRequest: SyncRequestEntity? =
                    storage().syncDao.getPendingRequest(it.id, RequestType.SYNC_ITEM, RecordType.IM)
                if (pendingRequest != null) {
                    storage().removeMessage(it)
                    storage().syncDao.delete(pendingRequest)
                    return@mapNotNull null
                }
            }
            val pendingDeleteRequest = SyncRequestEntity.generateFrom(
                it, RequestType.DELETE_ITEM
            )
            pendingDeleteRequest.id = storage().syncDao.add(pendingDeleteRequest)
            Pair(it, pendingDeleteRequest)
        }
        modules.forEach { module -> module.remove(list) }
    }

    /**
     * Send UPDATE_OUTGOING_STATUS event
     * verify if item is done syncing via ADD event
     */
    override fun updateOutgoingStatus(item: InstantMessageData) {
        val pendingRequest: SyncRequestEntity? =
            storage().syncDao.getPendingRequest(item.id, RequestType.SYNC_ITEM, RecordType.IM)
        // While the add is still pending, the status update is skipped because nothing is stored
        // or sent.
        if (pendingRequest != null) return
        val pendingUpdateRequest =
            SyncRequestEntity.generateFrom(
                item,
                RequestType.UPDATE_OUTGOING_STATUS
            )
        pendingUpdateRequest.id = storage().syncDao.add(pendingUpdateRequest)
        modules.forEach { module -> module.updateOutgoingStatus(item, pendingUpdateRequest) }
    }

    /**
     * Send add item with reactions request
     */
    override fun addReactions(
        item: InstantMessageData,
        reactions: List<Reaction>,
        remoteAddress: String
    ) {
        // Reactions travel as a SYNC_ITEM request for the message, and the reaction list and
        // remote address are passed to each module alongside it.
        val pendingRequest =
            SyncRequestEntity.generateFrom(
                item,
                RequestType.SYNC_ITEM
            )
        pendingRequest.id = storage().syncDao.add(pendingRequest)
        modules.forEach { module ->
            module.addReaction(
                item,
                pendingRequest,
                reactions,
                remoteAddress
            )
        }
    }

    /**
     * Send updateAsSeen event
     * verify if item is done syncing via ADD event
     */
    override fun updateAsSeen(item: InstantMessageData) {
        val pendingRequest: SyncRequestEntity? =
            storage().syncDao.getPendingRequest(item.id, RequestType.SYNC_ITEM, RecordType.IM)
        // do not send asSeen update when there is a pending sync item request
        if (pendingRequest != null) return
        val syncRequestEntity = SyncRequestEntity.generateFrom(item, RequestType.UPDATE_AS_SEEN)
        syncRequestEntity.id = storage().syncDao.add(syncRequestEntity)
        modules.forEach { module -> module.updateAsSeen(item, syncRequestEntity) }
    }

    override fun updateAsSeen(items: List<InstantMessageData>) {
        // add updateAsSeen requests
        val list = items.mapNotNull {
            // Only items with serverId exactly 0 are checked for a pending SYNC_ITEM, and those
            // with one are skipped. Every other item gets an UPDATE_AS_SEEN request.
            if (it.serverId != null && it.serverId == 0L) {
                // skip items that still have a pending sync item request
                val pendingRequest =
                    storage().syncDao.getPendingRequest(it.id, RequestType.SYNC_ITEM, RecordType.IM)
                if (pendingRequest != null) return@mapNotNull null
            }
            val request = SyncRequestEntity.generateFrom(
                it, RequestType.UPDATE_AS_SEEN
            )
            request.id = storage().syncDao.add(request)
            Pair(it, request)
        }
        modules.forEach { module -> module.updateAsSeen(list) }
    }

    override fun remove(conversation: ImConversationData) {
        // remove all conversation related items before adding new entry
        storage().syncDao.getPendingRequest(
            conversation.id,
            RequestType.UPDATE_AS_SEEN,
            RecordType.CONVERSATION
        )?.let {
            // A pending seen-update for the conversation is removed, because the conversation is
            // about to be deleted.
            storage().syncDao.delete(it)
        }
        val list = storage().syncDao.getAllPendingImRequestsByConversation(conversation.id)
        if (list.isNotEmpty()) {
            // Pending message-level requests for the conversation are removed too, by their
            // requset entities, so only the DELETE_ITEM request below remains for it.
            storage().syncDao.delete(list.map { it.requset })
        }
        val requestEntity = SyncRequestEntity.generateFrom(
            conversation, RequestType.DELETE_ITEM
        )
        requestEntity.id = storage().syncDao.add(requestEntity)
        modules.forEach { module -> module.remove(conversation, requestEntity) }
    }

    override fun updateAsSeen(conversation: ImConversationData) {
        // Unlike the message variant, there is no pending-request check here, so a new
        // UPDATE_AS_SEEN request is stored on every call.
        val pendingRequest = SyncRequestEntity.generateFrom(
            conversation, RequestType.UPDATE_AS_SEEN
        )
        pendingRequest.id = storage().syncDao.add(pendingRequest)
        modules.forEach { module -> module.updateAsSeen(conversation, pendingRequest) }
    }

    override fun fetchMoreMessages(conversation: ImConversationData, offset: Int, count: Int, includeDeleted: Boolean) {
        // No sync request is stored for this call. Paging arguments go straight to each module, so
        // with no modules nothing happens.
        modules.forEach { module -> module.fetchMoreMessages(conversation, offset, count, includeDeleted) }
    }
}
