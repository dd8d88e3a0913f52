/*
 * Holds an in-memory copy of the joined-room list and mirrors it to the server. fetchAndUpdate
 * asks the account for its private storage, and the answer arrives in onPrivateStorageData, which
 * replaces the copy and publishes it. Every edit (add, remove, updateField and the reads the repo
 * reports) goes through change. change edits the list on the executor under the list's lock,
 * copies it, and writes the copy back whole if the account is connected. Rooms are matched on the
 * user@domain part of their Jid only.
 */
package com.lanvino.common.controller.im.chatroom.joinedroom

import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.util.Log
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.handler.XmppAccountHandler
import com.rendator.sdk.pb.Xmpp
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.Executor

/**
 * Keeps the rooms an XMPP account joined in the account's private XML storage on the server, so
 * every client of the account joins the same rooms and knows how far each was read. The list
 * fetched by fetchAndUpdate comes out of joinRoomsListChangedObservable; every change is written
 * back whole.
 */
internal class JoinedRoomSyncApiImpl(
    private val xmppAccount: XmppAccount,
    private val executor: Executor,
    private val chatRepo: ChatRepoImpl
) : XmppAccountHandler {

    /**
     * Guarded by its own monitor, because blocks from change run on the executor while the getters
     * run on the caller's thread.
     */
    private val rooms = mutableListOf<JoinedRoomData>()
    /**
     * Serialized so onNext calls from different executor threads never overlap.
     */
    private val joinedRoomsSubject = PublishSubject.create<List<JoinedRoomData>>().toSerialized()
    private val readDisposable: Disposable

    init {
        xmppAccount.addHandler(this)
        // Lives as long as this object; destroy disposes it.
        readDisposable = chatRepo.onMessagesReadObservable.subscribe({ onMessagesRead(it) }, { Log.e("read sync failed", it) })
    }

    fun joinRoomsListChangedObservable(): Observable<List<JoinedRoomData>> = joinedRoomsSubject.hide()

    fun fetchAndUpdate() {
        xmppAccount.fetchPrivateStorageData()
    }

    fun destroy() {
        xmppAccount.removeHandler(this)
        readDisposable.dispose()
    }

    override fun onPrivateStorageData(account: XmppAccount, data: List<Xmpp.XmppStorageData>) {
        executor.execute {
            val fetched = PrivateStorageJoinedRoomsParser.parseFromStorageData(data)
            synchronized(rooms) {
                // Clearing first makes a fetch replace the local list rather than merge into it.
                rooms.clear()
                // The stored list gets copies of the parsed rooms, so later edits through change
                // never alter the list already sent to subscribers.
                rooms.addAll(fetched.map { it.copy() })
            }
            joinedRoomsSubject.onNext(fetched)
        }
    }

    override fun onAccountStatusChanged(account: XmppAccount, event: Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent) = Unit

    override fun onError(account: XmppAccount, event: Xmpp.XmppAccountEvents.ErrorEvent) {
        Log.w("XMPP account error: ${event.errorText}")
    }

    fun addJoinedRoom(data: JoinedRoomData) = addJoinedRooms(listOf(data))

    fun addJoinedRooms(data: List<JoinedRoomData>) {
        if (data.isEmpty()) return
        change {
            data.forEach { added ->
                val index = rooms.indexOfFirst { same(it.roomJid, added.roomJid) }
                // A room already listed under the same user@domain is replaced, not duplicated;
                // adding one room twice leaves one entry holding the second data.
                if (index >= 0) rooms[index] = added else rooms.add(added)
            }
        }
    }

    fun removeJoinedRoom(data: JoinedRoomData) {
        // Removes every entry with that user@domain, whatever its resource.
        change { rooms.removeAll { same(it.roomJid, data.roomJid) } }
    }

    fun updateField(jid: Jid, field: JoinRoomStorageField, value: String) {
        change {
            // An unknown jid changes nothing, but change still writes the unchanged list back.
            rooms.firstOrNull { same(it.roomJid, jid) }?.apply {
                when (field) {
                    // This replaces the room's Jid, so later lookups must use the new one.
                    JoinRoomStorageField.ROOM_ID -> roomJid = Jid.fromString(value)
                    JoinRoomStorageField.ROOM_NAME -> roomName = value
                    JoinRoomStorageField.ROOM_CREATOR -> roomCreator = value
                    // A value that is not a number stores 0.
                    JoinRoomStorageField.JOIN_TIME -> joinTime = value.toLongOrNull() ?: 0
                    JoinRoomStorageField.LAST_VIEWED -> lastViewed = value.toLongOrNull() ?: 0
                    JoinRoomStorageField.LAST_VIEWED_ID -> lastViewedMsgId = value
                    JoinRoomStorageField.NOTIFICATION -> notification = value
                }
            }
        }
    }

    /**
     * An empty stored id counts as none.
     */
    fun getMessageIdOfLastViewedMessage(jid: Jid): String? =
        synchronized(rooms) { rooms.firstOrNull { same(it.roomJid, jid) }?.lastViewedMsgId?.takeIf { it.isNotEmpty() } }

    /** lastViewed is kept in seconds. */
    fun getLastViewedMessageTimeInMs(jid: Jid): Long =
        synchronized(rooms) { rooms.firstOrNull { same(it.roomJid, jid) }?.lastViewed ?: 0 } * 1000

    /**
     * A room not in the list has mark 0, so only message times of 0 or less count as read for it.
     */
    fun isAlreadyRead(jid: Jid, messageTimeMs: Long): Boolean = messageTimeMs <= getLastViewedMessageTimeInMs(jid)

    /** The newest message read in a room of this account moves the room's last viewed mark. */
    private fun onMessagesRead(messages: List<Message>) {
        // Grouping by chat gives each room one update, taken from its newest read message.
        messages.groupBy { it.chatId }.forEach { (chatId, read) ->
            val room = chatRepo.getChatRoom(chatId) ?: return@forEach
            val newest = read.maxByOrNull { it.creationTime } ?: return@forEach
            change {
                // The mark only moves forward. With lastViewed 100 (100000 ms), a newest message
                // at 100900 ms passes the check; one at 99000 ms is ignored.
                rooms.firstOrNull { same(it.roomJid, room.chatKey) }
                    ?.takeIf { it.lastViewed * 1000 < newest.creationTime }
                    ?.apply {
                        // Truncates to whole seconds, so 100900 ms stores 100; only the message id
                        // changes in that case.
                        lastViewed = newest.creationTime / 1000
                        lastViewedMsgId = newest.externalId
                    }
            }
        }
    }

    private fun same(a: Jid, b: Jid) = a.userAtDomain == b.userAtDomain

    private fun change(block: () -> Any?) {
        executor.execute {
            // The edit and the copy happen in one locked section, so the snapshot is exactly the
            // list after this block.
            val snapshot = synchronized(rooms) {
                block()
                rooms.map { it.copy() }
            }
            // While disconnected the edit stays only in memory. It is written with the next change
            // made while connected, unless a fetch replaces the list first.
            if (xmppAccount.isConnected) {
                // A kind with no room left is stored empty, else the server keeps the old entry.
                val data = PrivateStorageJoinedRoomsParser.formatToStorageData(snapshot)
                // For example, with no temporary room left, data has no "joinedTemporaryRooms"
                // entry, so one with value "<joinedTemporaryRooms/>" is added.
                val empty = STORAGE_NAMES.filter { name -> data.none { it.name == name } }
                    .map { Xmpp.XmppStorageData().setName(it).setValue("<$it/>") }
                xmppAccount.setPrivateStorageData(data + empty)
            }
        }
    }

    private companion object {
        /**
         * The storage entry names that are each sent on every write.
         */
        val STORAGE_NAMES = listOf("joinedRooms", "joinedTemporaryRooms")
    }
}
