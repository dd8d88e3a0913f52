/*
 * Serves both as the SyncModule that ImData sends tasks to and as the visitor those tasks call
 * back. Each request is first written to the sync table through syncDao, with the new row id
 * stored in the entity. Then it is handed to the current Module if there is one; with no Module
 * the call is only recorded. Removals and seen updates first look for a pending add of the same
 * message, and either drop that add locally or skip. initStorage must run before the first task,
 * since storage is lateinit.
 */
package com.lanvino.common.controller.im.remotestorage.smssync

import android.content.Context
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.ImLocalStorage
import com.lanvino.common.controller.im.remotestorage.AcceptSyncItemVisitor
import com.lanvino.common.controller.im.remotestorage.SyncModule
import com.lanvino.common.controller.im.remotestorage.SyncTask
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.Reaction
import com.lanvino.common.controller.im.storiodb.entities.isFileTransfer
import com.lanvino.common.controller.im.storiodb.sync.RecordType
import com.lanvino.common.controller.im.storiodb.sync.RequestType
import com.lanvino.common.controller.im.storiodb.sync.SyncRequestEntity
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.Log
import com.rendator.sdk.SipRemoteSyncApi
import com.rendator.sdk.android.SipPhoneAndroid
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * The SMS API account's messages on the remote sync server (the account's RemoteSync channel holds
 * one): connect() opens the account's sync session (a Module), and the changes ImData makes to the
 * account's SMS API conversations go to the server through it. Requests made while no session is
 * open stay pending in the sync table; the session sends them when it connects.
 */
class SmsSyncModule(
    private val settings: ISettingsReader<ESetting>,
    private val data: AccountData,
    private val sipPhoneAndroid: SipPhoneAndroid,
    private val imData: ImData,
    private val context: Context
) : SyncModule, AcceptSyncItemVisitor {

    /**
     * A PublishSubject, so a subscriber sees only states emitted after it subscribes.
     */
    private val stateSub = PublishSubject.create<ERemoteSyncState>()
    /** The session's connection states; a new session after connect() reports on the same stream. */
    val state: Observable<ERemoteSyncState> = stateSub.hide()

    /**
     * Null between disconnect and the next connect; each request method calls it through a null
     * check.
     */
    private var module: Module? = null
    private var moduleDisposable: Disposable? = null
    private lateinit var storage: () -> ImLocalStorage

    init {
        // Construction itself attaches this module to ImData; destroy detaches it.
        imData.attachSyncModule(this)
    }

    /** Opens a new sync session for the account, closing the previous one. */
    fun connect() {
        // The old subscription is disposed before the old module, so states it emits while closing
        // are not forwarded.
        disconnect()
        Log.d("connect - ${data.getStr(EAccountSetting.RemoteSyncServer)}")
        // Storage is passed as a lambda, so the Module reads the supplier when it uses it, not
        // when it is built.
        val newModule = Module(data, settings, { storage() }, context, SipRemoteSyncApi.get(sipPhoneAndroid))
        // Subscribed before the module is published in the field.
        moduleDisposable = newModule.state.subscribe { stateSub.onNext(it) }
        module = newModule
    }

    fun disconnect() {
        moduleDisposable?.dispose()
        moduleDisposable = null
        module?.dispose()
        module = null
    }

    fun destroy() {
        disconnect()
        imData.detachSyncModule(this)
    }

    /**
     *  SyncModule overrides
     */
    override fun initStorage(storage: () -> ImLocalStorage) {
        this.storage = storage
    }

    override fun execute(task: SyncTask) {
        if (task.shouldHandle(this)) {
            task.execute(this)
        }
    }

    /**
     *  AcceptSyncItemVisitor overrides: the text messages of this account's SMS API conversations
     */
    override fun accept(item: InstantMessageData): Boolean =
        !item.isFileTransfer && storage().getConversationById(item.conversationId)?.let { accept(it) } == true

    /**
     * An empty list passes all(); RemoveImItems and UpdateImsAsSeen check for empty before calling
     * this.
     */
    override fun accept(items: List<InstantMessageData>): Boolean = items.all { accept(it) }

    /**
     * The account part of the participants buddy key, cut before '@', must equal this account's
     * user name, e.g. "jdoe@host" matches "jdoe".
     */
    override fun accept(item: ImConversationData): Boolean = item.isSMSApiType &&
            BuddyKeyUtils.getAccountFromNewBuddyKey(item.participants).substringBefore('@') == data.getStr(EAccountSetting.UserName)

    override fun add(item: InstantMessageData) {
        val request = SyncRequestEntity.generateFrom(item, RequestType.SYNC_ITEM)
        // The row id returned by the table is kept in the request handed on to the module.
        request.id = storage().syncDao.add(request)
        module?.add(item, request)
    }

    override fun add(items: List<InstantMessageData>) {
        val list = items.map {
            val request = SyncRequestEntity.generateFrom(it, RequestType.SYNC_ITEM)
            // All rows are written before the single batch call.
            request.id = storage().syncDao.add(request)
            Pair(it, request)
        }
        module?.add(list)
    }

    override fun remove(item: InstantMessageData) {
        // not on the server yet: drop the pending add instead
        val pending = storage().syncDao.getPendingRequest(item.id, RequestType.SYNC_ITEM, RecordType.IM)
        if (pending != null) {
            // Both the local message and its pending add row are removed, and no DELETE_ITEM
            // request is stored.
            storage().removeMessage(item)
            storage().syncDao.delete(pending)
            return
        }
        val request = SyncRequestEntity.generateFrom(item, RequestType.DELETE_ITEM)
        request.id = storage().syncDao.add(request)
        module?.remove(item, request)
    }

    override fun remove(items: List<InstantMessageData>) {
        // Messages with a pending add are dropped locally and left out, so the batch holds only
        // server deletes and may end up empty.
        val list = items.mapNotNull {
            val pending = storage().syncDao.getPendingRequest(it.id, RequestType.SYNC_ITEM, RecordType.IM)
            if (pending != null) {
                storage().removeMessage(it)
                storage().syncDao.delete(pending)
                return@mapNotNull null
            }
            val request = SyncRequestEntity.generateFrom(it, RequestType.DELETE_ITEM)
            request.id = storage().syncDao.add(request)
            Pair(it, request)
        }
        module?.remove(list)
    }

    override fun updateOutgoingStatus(item: InstantMessageData) {
        // the server keeps an SMS's outgoing state itself
    }

    override fun addReactions(item: InstantMessageData, reactions: List<Reaction>, remoteAddress: String) {
        // Reactions are only logged; nothing is stored or sent.
        Log.w("addReactions - not supported for SMS API")
    }

    override fun updateAsSeen(item: InstantMessageData) {
        // sent with the item while its add is pending
        if (storage().syncDao.getPendingRequest(item.id, RequestType.SYNC_ITEM, RecordType.IM) != null) return
        val request = SyncRequestEntity.generateFrom(item, RequestType.UPDATE_AS_SEEN)
        request.id = storage().syncDao.add(request)
        module?.updateAsSeen(item, request)
    }

    override fun updateAsSeen(items: List<InstantMessageData>) {
        val list = items.mapNotNull {
            // The same skip for each item; the batch may end up empty and is still passed to the
            // module.
            if (storage().syncDao.getPendingRequest(it.id, RequestType.SYNC_ITEM, RecordType.IM) != null) return@mapNotNull null
            val request = SyncRequestEntity.generateFrom(it, RequestType.UPDATE_AS_SEEN)
            request.id = storage().syncDao.add(request)
            Pair(it, request)
        }
        module?.updateAsSeen(list)
    }

    override fun remove(conversation: ImConversationData) {
        // Conversation requests have no pending-add check and are always recorded.
        val request = SyncRequestEntity.generateFrom(conversation, RequestType.DELETE_ITEM)
        request.id = storage().syncDao.add(request)
        module?.remove(conversation, request)
    }

    override fun updateAsSeen(conversation: ImConversationData) {
        val request = SyncRequestEntity.generateFrom(conversation, RequestType.UPDATE_AS_SEEN)
        request.id = storage().syncDao.add(request)
        module?.updateAsSeen(conversation, request)
    }

    override fun fetchMoreMessages(conversation: ImConversationData, offset: Int, count: Int, includeDeleted: Boolean) {
        // Not recorded in the sync table, so with no module the fetch is dropped.
        module?.fetchMoreMessages(conversation, offset, count, includeDeleted)
    }
}
