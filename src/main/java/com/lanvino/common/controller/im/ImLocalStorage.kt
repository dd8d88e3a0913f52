package com.lanvino.common.controller.im

import android.app.Application
import android.util.ArraySet
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.OwnedImDatabase
import com.lanvino.common.controller.im.storiodb.ReactionDao
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.ImStatusData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.Reaction
import com.lanvino.common.controller.im.storiodb.entities.statusDescription
import com.lanvino.common.controller.im.storiodb.entities.markRead
import com.lanvino.common.controller.im.storiodb.sync.ImSyncDao
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.Executor

/**
 * Local IM storage, wraps OwnedImDatabase and notifies about changes of messages and conversations
 */
class ImLocalStorage(
        application: Application,
        imExecutor: Executor,
        private val mSettings : Settings,
        private val mAccounts: IAccounts
) : IAccountsChangeObserver {
    /**
     * Disposables for the account-removal cleanup; destroy() only detaches the observer and does
     * not clear this.
     */
    private val composite = CompositeDisposable()

    /**
     * Serialized because emits come from io-scheduler threads and from caller threads, so
     * concurrent onNext calls are delivered one at a time. PublishSubject replays nothing, so a
     * late subscriber misses earlier changes.
     */
    private val messagesReadSub: Subject<List<InstantMessageData>> = PublishSubject
            .create<List<InstantMessageData>>().toSerialized()
    private val messagesAddedSub = PublishSubject
            .create<List<InstantMessageData>>().toSerialized()
    private val messagesRemovedSub = PublishSubject
            .create<List<InstantMessageData>>().toSerialized()
    internal val messagesUpdatedSub = PublishSubject.create<List<InstantMessageData>>().toSerialized()
    private val messagesReactionUpdatedSub = PublishSubject.create<List<InstantMessageData>>().toSerialized()
    private val conversationAddedSub = PublishSubject
            .create<ImConversationData>().toSerialized()
    private val conversationRemovedSub = PublishSubject
            .create<ImConversationData>().toSerialized()

    private val ownedImDatabase: OwnedImDatabase

    init {
        ownedImDatabase = OwnedImDatabase(application, mSettings, imExecutor)

        // Registered in the constructor, so removed XMPP accounts are handled for as long as this
        // instance lives; destroy() detaches it.
        mAccounts.attachChangeObserver(this)
    }

    fun getOwnedImDatabase(): OwnedImDatabase {
        return ownedImDatabase
    }

    /**
     * Resolves the current database on every call, so callers should not cache the DAO across a
     * database switch.
     */
    val syncDao : ImSyncDao
        get() = ownedImDatabase.current.syncDao

    fun getReactionDao() : ReactionDao =
        ownedImDatabase.current.reactionDao

    /**
     * Toggle: a row matching value, remote address and external id is deleted; only when nothing
     * was deleted is the reaction inserted. Sending the same reaction twice leaves no row.
     */
    fun insertReaction(reaction: Reaction, im: InstantMessageData) {
        // A reaction that is already stored gets removed, otherwise it is added
        val numRowsDeleted = getReactionDao().deleteItemByValueAndRemoteAddress(reaction.value, reaction.remoteAddress, reaction.externalId)
        if (numRowsDeleted <= 0) {
            getReactionDao().insertReaction(reaction)
        }

        // Enforce: only one reaction per (remoteAddress, externalId) - keep the most recent
        cleanupReactionsKeepLatestPerUserPerExternalId()

        // Emitted even when the toggle removed the reaction, so subscribers reload rather than
        // trust an add.
        messagesReactionUpdatedSub.onNext(arrayListOf(im))
    }

    /**
     * Replaces one user's reactions on one external id with the given set. An empty list removes
     * them all.
     */
    fun onMessageReaction(externalId: String, remoteAddress: String, reaction : List<Reaction>, im: InstantMessageData) {
        val reactionDao = getReactionDao()
        if (reaction.isEmpty()){
            reactionDao.deleteAllItemsFromUserAndExternalID(remoteAddress, externalId)
        } else {
            // Get existing reactions for this message from this user
            val existingReactions = reactionDao.getReactionsForExternalIdAndRemoteAddress(externalId, remoteAddress)
            val newEmojis = reaction.map { it.value }.toSet()
            val existingEmojis = existingReactions.map { it.value }.toSet()
            // Same emoji values means nothing to write; this returns before the cleanup and
            // without a notification.
            if (newEmojis == existingEmojis) {
                return
            }
            // Set difference by value. Example: stored {a, b}, incoming {b, c} gives toAdd [c],
            // toRemove [a]; b is left untouched, keeping its row and time.
            val toAdd = reaction.filter { it.value !in existingEmojis }
            val toRemove = existingReactions.filter { it.value !in newEmojis }
            if (toAdd.isNotEmpty()) {
                reactionDao.insertAllReactions(toAdd)
            }
            if (toRemove.isNotEmpty()) {
                reactionDao.deleteReactions(toRemove)
            }
        }

        // Enforce: only one reaction per (remoteAddress, externalId) - keep the most recent
        cleanupReactionsKeepLatestPerUserPerExternalId()

        messagesReactionUpdatedSub.onNext(arrayListOf(im))
    }

    /**
     * Ensures only one reaction per (remoteAddress, externalId) exists.
     * If duplicates exist, keeps the most recent one (by time) and deletes the rest.
     */
    private fun cleanupReactionsKeepLatestPerUserPerExternalId() {
        val reactionDao = getReactionDao()
        val pairs = reactionDao.getDistinctRemoteAddressAndExternalId()
        for (pair in pairs) {
            val reactions = reactionDao.getReactionsForExternalIdAndRemoteAddress(pair.externalId, pair.remoteAddress)
            // A single row per pair is already in the wanted shape. With more than one,
            // maxByOrNull never returns null here.
            if (reactions.size > 1) {
                // Keep the latest (most recent time), delete the rest
                val latest = reactions.maxByOrNull { it.time }
                // Compared by id, so rows that share the latest time but have a different id are
                // still deleted.
                val toDelete = reactions.filter { latest == null || it.id != latest.id }
                if (toDelete.isNotEmpty()) {
                    reactionDao.deleteReactions(toDelete)
                }
            }
        }
    }

    /**
     * Updates modification timestamp of related conversation.
     */
    private fun updateConversationModTime(modTime: Long, conversationId: Long) {
        val conversation = getConversationById(conversationId)
        // Only moves modTime forward; an older message never pulls a conversation's time back.
        if (conversation != null && conversation.modTime < modTime) {
            conversation.modTime = modTime
            updateConversation(conversation)
        }
    }

    private fun updateConversationModTimeForRemovedMessage(modTime: Long, conversationId: Long) {
        val conversation = getConversationById(conversationId)
        // Only acts when the removed message was at least as new as the conversation time; the
        // time then falls back to the newest remaining message. With no messages left, the time is
        // kept.
        if (conversation != null && conversation.modTime >= modTime) {
            val lastMessage = getLastMessageForConversation(conversationId)
            if (lastMessage != null) {
                conversation.modTime = lastMessage.modTime
                updateConversation(conversation)
            }
        }
    }

    override fun onAccountsChanged(changes: AccountsChangeInfo) {
        if (changes.hasRemovedAccounts()) {
            // With provisioning on, removed accounts are ignored unless logged in, so
            // conversations are not wiped while the account list is being torn down by a logout.
            if (mSettings.getBool(ESetting.FeatureProvisioning) && BriaGraph.provisioning.loginState != EProvisioningState.LoggedIn) {
                return
            }
            val accountAddresses = ArraySet<String>()
            for (acc in changes.removedAccounts) {
                if (acc.type != EAccountType.Xmpp)
                    continue
                // XMPP accounts must have a domain; a null throws here.
                var domain = acc.getStr(EAccountSetting.Domain)!!
                val idx = domain.indexOf(':')
                // Strips a trailing port: "host:1234" becomes "host", so the address matches
                // participant strings like "user@host".
                if (idx != -1) {
                    domain = domain.substring(0, idx)
                }
                accountAddresses.add(acc.getStr(EAccountSetting.UserName) + "@" + domain)
            }
            if (accountAddresses.isNotEmpty()) {
                // Conversations are read on the calling thread; filtering and deletes run on io,
                // one Single per matching conversation.
                composite += Observable.fromIterable(getAllConversations())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .filter {it.hasParticipant(accountAddresses) }
                        .flatMapSingle { item: ImConversationData -> Single.fromCallable { physicalRemoveConversation(item) } }
                        .subscribe({
                            // Logs the row count per conversation, not a total.
                            Log.d("$it conversation(s) physically removed")
                        }, Throwable::printStackTrace)
            }
        }
    }

    fun addConversationNew(conversation: ImConversationData): Long {
        val insertedId = ownedImDatabase.current
            .conversationDao.insert(conversation)
        // A negative id means the insert failed; no notification is sent and the id is returned as
        // is.
        if (insertedId >= 0) {
            conversation.id = insertedId
            conversationAddedSub.onNext(conversation)
            val addedConversations: MutableList<ImConversationData> = ArrayList()
            addedConversations.add(conversation)
        } else {
            Log.e("Failed to insert conversation. id: $insertedId")
        }
        return insertedId
    }


    /**
     *
     * @param im instantmessagedata to add
     * @param onInserted called with the inserted id
     */
    fun addMessageBlocking(im: InstantMessageData, onInserted: (id: Long) -> Unit) {
        // Runs on the caller's thread; onInserted is only invoked when the insert succeeded.
        Log.d("Add to db: " + im.externalId + " conv: " + im.conversationId + " with callback blocking method ")
        val insertedId = ownedImDatabase.current
            .messageDao.insert(im)
        Log.d("insertedId: $insertedId")
        if (insertedId >= 0) {
            im.id = insertedId
            val addedMessages = ArrayList<InstantMessageData>()
            addedMessages.add(im)
            messagesAddedSub.onNext(addedMessages)
            // Uses the message's send time, not its modTime, to advance the conversation.
            updateConversationModTime(im.time, im.conversationId)
            onInserted.invoke(insertedId)
        }
    }

    /**
     * Update conversation object in database.
     * @param conversation
     */
    fun updateConversation(conversation: ImConversationData) {
        // Asynchronous. After a successful update, a conversation flagged isDeleted is passed on
        // to removeConversation, whose own write goes straight to the DAO, so this does not
        // recurse.
        Single.fromCallable { ownedImDatabase.current
            .conversationDao.update(conversation) }
                .subscribeOn(Schedulers.io())
                .subscribe({ affectedRows: Int ->
                    if (affectedRows > 0) {
                        // Also move to physical delete;
                        if (conversation.isDeleted) {
                            removeConversation(conversation)
                        }
                    } else {
                        Log.e("No rows affected for " + conversation.id)
                    }
                }, Throwable::printStackTrace)
    }

    /**
     * Updates message in the database. Designed to be run synchronously in current thread
     *
     * @param im
     */
    fun updateMessageSynchronously(im: InstantMessageData) {
        // Runs on the caller's thread, so the notification is also sent from it, unlike
        // updateMessage.
        Log.d("updateMessageSynchronously: " + im.id + ", " + im.externalId + ", " +
                        "conv: " + im.conversationId + ", isRead: " + im.isRead + ", " +
                        "revision: " + im.syncRev)
        val affectedRows = ownedImDatabase.current.messageDao.update(im)
        if (affectedRows > 0) {
            val updatedMessages = ArrayList<InstantMessageData>()
            updatedMessages.add(im)
            messagesUpdatedSub.onNext(updatedMessages)
            Log.d("Message Status: " + im.statusDescription)
        } else {
            Log.e("No rows affected for " + im.id)
        }
    }

    /**
     *
     * @param im
     */
    fun updateMessage(im: InstantMessageData) {
        Log.d("UpdateMessage: ${im.id}, ${im.externalId}, " +
                        "conv: ${im.conversationId}, isRead: ${im.isRead}, " +
                        "revision: ${im.syncRev}")
        // The write and the notification both happen on an io thread; the caller returns before
        // either.
        Single.fromCallable { ownedImDatabase.current
            .messageDao.update(im) }
                .subscribeOn(Schedulers.io())
                .subscribe({ affectedRows: Int ->
                    if (affectedRows > 0) {
                        Log.d("Message Status: " + im.statusDescription)
                        val updatedMessages = ArrayList<InstantMessageData>()
                        updatedMessages.add(im)
                        messagesUpdatedSub.onNext(updatedMessages)
                    } else {
                        Log.e("No rows affected for " + im.id)
                    }
                }, Throwable::printStackTrace)
    }


    /**
     * Update multiple messages in database
     * @param listIm
     */
    fun updateMessages(listIm: List<InstantMessageData>) {
        Single.fromCallable<Int> {
            for (im in listIm) {
                Log.d("UpdateMessages: ${im.id}, ${im.externalId}, text: ${ImpsUtils.privateStringToLogFormat(im.message)}")
            }
            ownedImDatabase.current.messageDao
                .update(listIm)
        }
                .subscribeOn(Schedulers.io())
                .subscribe({ affectedRows: Int ->
                    if (affectedRows > 0) {
                        // The whole list is emitted if any row changed, including messages whose
                        // own row did not.
                        messagesUpdatedSub.onNext(listIm)
                    }
                }, Throwable::printStackTrace)
    }

    /**
     * Remove conversation from database.
     * @param conversation
     */
    fun removeConversation(conversation: ImConversationData) {
        // Messages are deleted first. With remote sync on, the conversation row is kept and
        // flagged isDeleted instead of deleted. The affected-row count then comes from that update
        // or delete only. The id must be non-null.
        Single.fromCallable {
            Log.d("Removing conversation: " + conversation.id + ".")
            ownedImDatabase.current.messageDao.deleteMessagesForConversation(conversation.id!!)
            if (mSettings.getBool(ESetting.FeatureRemoteSync)) {
                conversation.isDeleted = true
                ownedImDatabase.current.conversationDao.update(conversation)
            }
            else ownedImDatabase.current.conversationDao.delete(conversation)
        }
                .subscribeOn(Schedulers.io())
                .subscribe({ affectedRows: Int? ->
                    if (affectedRows!! > 0) {
                        conversationRemovedSub.onNext(conversation)
                    } else {
                        Log.e("Affected rows: " + affectedRows + " id: " + conversation.id)
                    }
                }, Throwable::printStackTrace)
    }

    fun removeConversationReactions(conversation: ImConversationData){
        // Reactions are keyed by message external id, so both synced and unsynced messages are
        // collected to cover the whole conversation.
        val toBeDeletedMessages = getConversationSyncedMessages(conversation) + getConversationUnsyncedMessages(conversation)
        val toBeDeletedReactionExternalIds = ArrayList(toBeDeletedMessages.map { it.externalId })
        removeReactionsForExternalIds(toBeDeletedReactionExternalIds)
    }

    fun removeReactionsForExternalIds(params: List<String>) {
        getReactionDao().deleteAllReactionsForExternalIds(params)
    }

    fun getConversationSyncedMessages(conversation: ImConversationData): List<InstantMessageData> {
        return ownedImDatabase.current
            .messageDao.getAllSyncedMessagesForConversation(conversation.id!!)
    }

    fun getConversationUnsyncedMessages(conversation: ImConversationData): List<InstantMessageData> {
        return ownedImDatabase.current
            .messageDao.getAllUnSyncedMessagesForConversation(conversation.id!!)
    }

    /**
     * delete passed conversation from db
     * @param conversation
     */
    fun physicalRemoveConversation(conversation: ImConversationData): Int {
        Log.d("Removing conversation: " + conversation.id + ".")
        // Always a real delete, whatever the remote-sync setting; runs on the caller's thread.
        val deletedRows = ownedImDatabase.current.conversationDao.delete(conversation)
        if (deletedRows != 0) {
            conversationRemovedSub.onNext(conversation)
        }
        return deletedRows
    }

    /**
     * Delete conversation by remote key
     * @param remoteKey String must belong to given conversation
     * @param sessionType int
     * @return
     */
    fun physicalRemoveConversationByRemoteKey(remoteKey: String, sessionType: Int): Int {
        val conversation: ImConversationData? = ownedImDatabase.current.conversationDao
            .getConversationByRemoteKeyAndType(remoteKey, sessionType)

        // An unknown remote key or type returns 0 and sends no notification.
        if (conversation == null) {
            Log.e("Trying to delete non existent conversation with remote key: $remoteKey and type: $sessionType")
            return 0
        }
        Log.d("Removing conversation: " + conversation.id + ".")
        val deletedRows = ownedImDatabase.current.conversationDao.delete(conversation)
        if (deletedRows > 0) {
            conversationRemovedSub.onNext(conversation)
        } else {
            Log.e("Affected rows: " + deletedRows + " id: " + conversation.id)
        }
        return deletedRows
    }

    /**
     * remove message from database
     * @param im
     */
    fun removeMessage(im: InstantMessageData) {
        Log.d("RemoveMessage: " + im.externalId + ", conv: " + im.conversationId)
        Single.fromCallable { ownedImDatabase.current
            .messageDao.delete(im) }
                .subscribeOn(Schedulers.io())
                .subscribe({ affectedRows: Int? ->
                    if (affectedRows!! > 0) {
                        // Uses the message's modTime; the conversation time falls back to the
                        // newest remaining message when the removed one was the newest.
                        updateConversationModTimeForRemovedMessage(im.modTime, im.conversationId)
                        val removedMessages = ArrayList<InstantMessageData>()
                        removedMessages.add(im)
                        messagesRemovedSub.onNext(removedMessages)
                    } else {
                        Log.e("No rows affected for " + im.id)
                    }
                }, Throwable::printStackTrace)
    }

    /**
     * remove multiple messages from database. Designed to be run synchronously in current thread.
     * @param listIm
     */
    fun removeMessagesBlocking(listIm: List<InstantMessageData>) {
        // Ids are collected only for the log line.
        val ids = ArrayList<Long?>()
        for (im in listIm) {
            ids.add(im.id)
        }
        Log.d("Removing messages: $ids.")
        val affectedRows = ownedImDatabase.current.messageDao.delete(listIm)
        if (affectedRows > 0) {
            updateConversationModTime(listIm)
        }
        // Emitted even when no rows were deleted.
        messagesRemovedSub.onNext(listIm)
    }

    /**
     * Removes multiple messages from database.
     * @param listIm
     */
    fun removeMessagesNonBlocking(listIm: List<InstantMessageData>) {
        val ids = ArrayList<Long?>()
        for (im in listIm) {
            ids.add(im.id)
        }
        Log.d("Removing messages: $ids.")
        // Empty conversations are deleted inside the same io task, before subscribers hear about
        // the removed messages.
        Single.fromCallable {
            val deletedRows = ownedImDatabase.current.messageDao.delete(listIm)
            // Cleanup: check if any affected conversations are now empty
            val conversationIds = ArrayList<Long>()
            for (im in listIm) {
                conversationIds.add(im.conversationId)
            }

            // distinct() avoids checking the same conversation once per removed message.
            checkAndDeleteEmptyConversations(conversationIds.distinct())

            deletedRows
        }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ affectedRows: Int ->
                    if (affectedRows > 0) {
                        updateConversationModTime(listIm)
                    }
                    // Emitted regardless of the deleted-row count.
                    messagesRemovedSub.onNext(listIm)
                }, Throwable::printStackTrace)
    }

    private fun checkAndDeleteEmptyConversations(ids: List<Long>) {
        for (id in ids) {
            // Check if conversation has any messages
            val lastMessage = getLastMessageForConversation(id)
            // No last message is taken to mean the conversation is empty; the conversation row is
            // then deleted physically, without going through removeConversation.
            if (lastMessage == null) {
                // No messages left, delete conversation
                val conversation = getConversationById(id)
                conversation?.let {
                    physicalRemoveConversation(it)
                }
            }
        }
    }

    /**
     * Mark messages as isDeleted in the database(move to trash).
     * @param listIm
     */
    fun markMessagesAsDeleted(listIm: List<InstantMessageData>) {
        // The flag is set on the caller's objects before the write, so they show isDeleted even if
        // the update fails.
        Single.fromCallable {
            for (im in listIm) {
                im.deleted = true
            }
            val ids = ArrayList<Long?>()
            for (im in listIm) {
                ids.add(im.id)
            }
            Log.d("Marking as deleted: $ids.")
            ownedImDatabase.current.messageDao.update(listIm)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ affectedRows: Int ->
                    if (affectedRows > 0) {
                        updateConversationModTime(listIm)
                    }
                    // Soft-deleted messages are reported through the removed stream, the same as
                    // physical deletes, and emitted regardless of the row count.
                    messagesRemovedSub.onNext(listIm)
                }, Throwable::printStackTrace)
    }

    private fun updateConversationModTime(listIm: List<InstantMessageData>) {
        var newestMessage: InstantMessageData? = null
        for (im in listIm) {
            if (newestMessage == null || newestMessage.time < im.time) {
                newestMessage = im
            }
        }
        if (newestMessage != null) {
            updateConversationModTimeForRemovedMessage(newestMessage.modTime, newestMessage.conversationId)
        }
    }

    /**
     * Update messages in database and notify about messages marked as read.
     * @param listIm list of messages needs to be updated instead of saved
     */
    fun markMessagesRead(listIm: List<InstantMessageData>) {
        Log.d("markMessagesRead " + listIm.size + " without callback")
        Single.fromCallable<Int> {
            for (im in listIm) {
                Log.d("UpdateMessage: ${im.id}, ${im.externalId}, text: ${ImpsUtils.privateStringToLogFormat(im.message)}, status: ${im.status}")
            }
            ownedImDatabase.current.messageDao
                .update(listIm)
        }
                .subscribeOn(Schedulers.io())
                .subscribe({ affectedRows: Int ->
                    if (affectedRows > 0) {
                        // The whole list is reported as read if any row changed.
                        messagesReadSub.onNext(listIm)
                    }
                }, Throwable::printStackTrace)
    }

    /**
     * Mark all incoming messages for given conversation as read in the database
     * @param conversationData target conversation
     */
    fun markMessagesRead(conversationData: ImConversationData) {
        Log.d("markMessagesRead : without callback")
        // Reads unread messages on the caller's thread; the id must be non-null. Nothing unread
        // means nothing is written or emitted.
        val unreadMessages = getUnreadMessagesForConversation(conversationData.id!!)
        if (unreadMessages.isEmpty()) {
            return  // No messages to mark as read
        }
        // Messages with status 10 are marked in bulk below, the rest are updated one by one
        val toBeUpdatedMessages: MutableList<InstantMessageData> = ArrayList()
        val readingMessages: MutableList<InstantMessageData> = ArrayList()
        for (message in unreadMessages) {
            // Status 10 is moved to 11 in memory here, but the database change for those rows
            // comes from the bulk query below, not from a row update.
            if (message.status == 10) {
                message.status = 11
                readingMessages.add(message)
            } else {
                // All other unread messages are marked via markRead() and written row by row.
                message.markRead()
                toBeUpdatedMessages.add(message)
            }
        }
        // Two separate asynchronous writes; their notifications can arrive in either order.
        markMessagesRead(toBeUpdatedMessages)
        // Bulk update of status 10 to 11 for this conversation. readingMessages is emitted once it
        // completes, even when empty.
        Completable.fromRunnable {
            ownedImDatabase.current
                .messageDao.markMessagesInConversationRead(conversationData.id!!, 10, 11)
        }
                .subscribeOn(Schedulers.io())
                .subscribe(Action { messagesReadSub.onNext(readingMessages) }, Throwable::printStackTrace)
    }

    /**
     * Mark conversation as swiped in database
     * @param conversationId
     */
    fun markConversationSwiped(conversationId: Long) {
        ownedImDatabase.current.messageDao.markConversationSwiped(conversationId)
    }

    /**
     * Get all messages for conversation from db
     * @param conversationId
     * @param isSync, whether need sync messages
     * @return list of instantMessageData
     */
    fun getAllMessagesForConversation(conversationId: Long, isSync: Boolean): List<InstantMessageData> {

        return if (isSync) {
            ownedImDatabase.current
                .messageDao.getAllMessagesForConversationIsSync(conversationId, 0, 0)
        }
        else ownedImDatabase.current
            .messageDao.getAllMessagesForConversationIsNotSync(conversationId, 0)

    }

    /**
     * Get all text messages for conversation from db with outgoing error status
     * @param conversationId
     * @return list of instantMessageData
     */
    fun getAllTextMessagesForConversationWithErrorStatus(conversationId: Long): List<InstantMessageData> {
        return ownedImDatabase.current
            .messageDao.getAllTextMessagesForConversationWithErrorStatus(conversationId, ImStatusData.OUTGOING_ERROR_STATE_LIST.toIntArray())
    }

    /**
     * Get conversation by id
     * @param conversationId
     * @return conversation
     */
    fun getConversationById(conversationId: Long): ImConversationData? {
        return ownedImDatabase.current
            .conversationDao.getById(conversationId)
    }

    /**
     * Get list of instant message objects filtered by their message text, account that sent message and its status
     * @param messageText
     * @param accountSentMessage
     * @param msgStatus
     * @return list of instant messages
     */
    fun getInstantMessageByMessageTextAccountThatSentMessageAndItsStatus(messageText: String, accountSentMessage: String,
                                                                         msgStatus: Int): List<InstantMessageData> {
        return ownedImDatabase.current
            .messageDao.getInstantMessageByMessageTextAccountThatSentMessageAndItsStatus( messageText,  accountSentMessage,  msgStatus)
    }

    /**
     * Get all conversations
     * @return list of ImConversationData
     */
    fun getAllConversations(): List<ImConversationData> {
        return ownedImDatabase.current
            .conversationDao.all
    }

    /**
     * Get all conversations by type
     * @param type
     * @return list of ImConversationData
     */
    fun getAllConversationsByType(type: Int): List<ImConversationData> {
        return ownedImDatabase.current
            .conversationDao.getAllConversationsByType(type)
    }

    /**
     * Get conversation by participants
     * @param participants
     * @return conversation
     */
    fun getConversationByParticipants(participants: String): ImConversationData? {
        return ownedImDatabase.current
            .conversationDao.getConversationByParticipants(participants)
    }

    /**
     * Get conversation by remote key and sessionType
     * @param remoteKey
     * @param sessionType
     * @return conversation
     */
    fun getConversationByRemoteKeyAndType(remoteKey: String, sessionType: Int): ImConversationData? {
        return ownedImDatabase.current
            .conversationDao.getConversationByRemoteKeyAndType(remoteKey, sessionType)
    }

    /**
     * get message object from database using its external id
     * @param externalId
     * @return message
     */
    fun getMessageByExternalId(externalId: String): InstantMessageData? {
        return ownedImDatabase.current
            .messageDao.getMessageByExternalId(externalId)
    }

    fun getMessageByStableId(stableId: String): InstantMessageData? {
        return ownedImDatabase.current
            .messageDao.getMessageByStableId(stableId)
    }

    fun getMessageByServerId(serverId: Long): InstantMessageData? {
        return ownedImDatabase.current
            .messageDao.getMessageByServerId(serverId)
    }

    /**
     * Get single message object by id.
     * @param id
     * @return
     */
    fun getMessageById(id: Long): InstantMessageData? {
        return ownedImDatabase.current
            .messageDao.getById(id)
    }

    /**
     * get last message for conversation
     * @param conversationId
     * @return last message for conversation
     */
    fun getLastMessageForConversation(conversationId: Long): InstantMessageData? {
        return ownedImDatabase.current
            .messageDao.getLastMessageForConversation(conversationId, 0, 20)
    }

    /**
     * get last message for conversation with deleteflag is deleted excluded
     * @param conversationId
     * @return last message for conversation
     */
    fun getLastMessageForConversationDeleteFlagExcluded(conversationId: Long): InstantMessageData? {
        return ownedImDatabase.current
            .messageDao.getLastMessageForConversationDeleteFlagExcluded(conversationId, 20)
    }

    /**
     * Get N message from given offset point for given conversation
     * @param conversationId
     * @param offset
     * @param numberOfMessages
     * @return
     */
    fun getNMessageWithOffsetForConversation(conversationId: Long, offset: Int, numberOfMessages: Int): List<InstantMessageData> {
        return ownedImDatabase.current
            .messageDao.getNMessageWithOffsetForConversation(conversationId, 0, offset, numberOfMessages)
    }

    /**
     * Get Unread number messages for particular Conversation
     * @param conversationId
     * @return
     */
    fun getNumberOfUnreadMessagesForConversation(conversationId: Long): Int {
        return ownedImDatabase.current
            .messageDao.getNumberOfUnreadMessagesForConversation(conversationId, InstantMessageData.getUnreadInts(), 0)
    }

    /**
     * Get number of messages
     * @param conversationTypes
     * @param statuses
     * @return
     */
    fun getNumberOfMessages(conversationTypes: IntArray, statuses: IntArray, deleted: Int): Int {
        return ownedImDatabase.current
            .messageDao.getNumberOfMessages(conversationTypes, statuses, deleted)
    }

    /**
     * Get all unread messages
     * @return list of all unread messages
     */
    fun getUnreadMessages(): Single<List<InstantMessageData>> {
        return ownedImDatabase.current
            .messageDao.getUnreadMessages(InstantMessageData.getUnreadInts(), 0)
    }

    /**
     * Get all unread messages that are not swiped
     * @return list of all unread messages
     */
    fun getUnreadMessagesNotSwiped(): Single<List<InstantMessageData>> {
        return ownedImDatabase.current
            .messageDao.getUnreadMessagesNotSwiped(InstantMessageData.getUnreadInts(), 0, 0)
    }

    /**
     * Get all unread ims that are not swiped
     * @return list of all unread ims
     */
    fun getUnreadIMsNotSwiped(): Single<List<InstantMessageData>> {
        return ownedImDatabase.current
            .messageDao.getUnreadIMsNotSwiped(ImConversationData.isIMInts(), InstantMessageData.getUnreadInts(), 0)
    }

    /**
     * Get all unread sms ims that are not swiped
     * @return list of all unread sms
     */
    fun getUnreadSMSsNotSwiped(): Single<List<InstantMessageData>> {
        return ownedImDatabase.current
            .messageDao.getUnreadIMsNotSwiped(ImConversationData.isSMSInts(), InstantMessageData.getUnreadInts(), 0)
    }

    /**
     * Get unread messages which belongs to particular conversation
     * @param conversationId
     * @return
     */
    fun getUnreadMessagesForConversation(conversationId: Long): List<InstantMessageData> {
        return ownedImDatabase.current
            .messageDao.getUnreadMessagesForConversation(conversationId, InstantMessageData.getUnreadInts(), 0)
    }

    /**
     * get all im conversations by mtime
     * @return
     */
    fun getAllImConversationsByModTime(): List<ImConversationData> {
        return ownedImDatabase.current
            .conversationDao.getAllImConversationsByModTime(ChatType.SIP.typeId, ChatType.XMPP.typeId)
    }

    /**
     * Get all sms conversation by mtime
     * @return
     */
    fun getAllSmsConversationsByModTime(): List<ImConversationData> {
        return ownedImDatabase.current
            .conversationDao.getAllSmsConversationsByModTime(ChatType.SMS.typeId, ChatType.SMS_API.typeId)
    }

    /**
     * @return observable to get notified about added messages
     */
    fun messagesAdded(): Observable<List<InstantMessageData>> {
        // hide() stops subscribers from casting back to the subject and pushing their own events.
        return messagesAddedSub.hide()
    }

    /**
     * @return observable to get notified about removed messages
     */
    fun messagesRemoved(): Observable<List<InstantMessageData>> {
        return messagesRemovedSub.hide()
    }

    /**
     * @return observable to get notified about messages marked as read
     */
    fun messagesRead(): Observable<List<InstantMessageData>> {
        return messagesReadSub.hide()
    }

    /**
     * @return observable to get notified about message updated
     */
    fun messagesUpdated(): Observable<List<InstantMessageData>> {
        return messagesUpdatedSub.hide()
    }

    /**
     * @return observable to get notified about reactions to message
     */
    fun messagesReactionUpdated(): Observable<List<InstantMessageData>> {
        return messagesReactionUpdatedSub.hide()
    }

    /**
     * @return observable to get notified about added conversations
     */
    fun conversationAdded(): Observable<ImConversationData> {
        return conversationAddedSub.hide()
    }

    /**
     * @return observable to get notified about removed conversations
     */
    fun conversationRemoved(): Observable<ImConversationData> {
        return conversationRemovedSub.hide()
    }

    /**
     * Get all messages which have not finished file transferring yet.
     * @return list of messages with unfinished file transfers
     */
    fun getUnfinishedFileTransfers(): List<InstantMessageData> {
        return ownedImDatabase.current
            .messageDao.getUnfinishedFileTransfers(InstantMessageData.getUnfinishedFTInts())
    }

    /**
     * getter UnreadSmsThreadCount flowable
     * @return UnreadSmsThreadCount flowable
     */
   val unreadSmsThreadCountFlowable: Flowable<Int>
        get() = ownedImDatabase.current
                .messageDao.getFlowableThreadCountBy(ImConversationData.isSMSInts(), InstantMessageData.getUnreadInts())

    /**
     * getter UnreadImThreadCount flowable
     * @return UnreadImThreadCount flowable
     */
   val unreadImThreadCountFlowable: Flowable<Int>
        get() = ownedImDatabase.current
                .messageDao.getFlowableThreadCountBy(ImConversationData.isIMInts(), InstantMessageData.getUnreadInts())


    /**
     * Only detaches the accounts observer; subjects and pending io work are left as they are.
     */
    fun destroy() {
        mAccounts.detachChangeObserver(this)
    }

    /**
     * @return flowable of the current conversation ids
     */
    val conversationIdsFlowable: Flowable<Set<Long>>
        get() = ownedImDatabase.current
            .conversationDao.conversationIdsFlowable.map { it.toSet() }

   /**
    * switchMap follows database replacement: a new database drops the old query and subscribes to
    * the new one's.
    */
   val cpFileShareMessagesToAutoDownload : Flowable<InstantMessageData>
        get() = ownedImDatabase.flowable
                .switchMap {
                    it.messageDao.getCpFileShareMessagesToAutoDownload()
                }.flatMapIterable {

                    // Flattens each emitted list into single messages. A message that is still
                    // unfinished is emitted again every time the query re-emits.
                    it
                            .filter {
                                // Only incoming file-share messages; the query already keeps the
                                // ones waiting for their download.
                                it.isIncoming
                            }
                }

    /**
     * Distinct (remoteAddress, externalId) pair, where remote address
     * represents a unique user for one external id
     */
    data class ReactionPerUserPerExternalIdDataMap(val remoteAddress : String, val externalId : String)
}
