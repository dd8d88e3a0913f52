package com.lanvino.common.controller.im.roomdb

import com.lanvino.common.controller.im.v2.Jid
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The rooms the chat servers of the XMPP accounts list, kept in memory: each room list an
 * account receives replaces that account's rooms.
 */
class ServerRoomsRepo {
    private val rooms = LinkedHashMap<Jid, LocalRoomInfo>()
    private val subject = BehaviorSubject.createDefault<List<LocalRoomInfo>>(emptyList())

    /**
     * The listed rooms, again after every change.
     */
    val roomsObservable: Observable<List<LocalRoomInfo>>
        get() = subject

    @Synchronized
    fun replace(roomInfos: Collection<LocalRoomInfo>, accountId: String) {
        rooms.values.removeAll { it.accId == accountId }
        roomInfos.forEach { rooms[it.jid] = it }
        publish()
    }

    @Synchronized
    fun has(jid: Jid): Boolean = rooms.containsKey(jid)

    @Synchronized
    operator fun get(jid: Jid): LocalRoomInfo? = rooms[jid]

    @Synchronized
    fun update(roomInfo: LocalRoomInfo) {
        rooms[roomInfo.jid] = roomInfo
        publish()
    }

    @Synchronized
    fun remove(jid: Jid) {
        if (rooms.remove(jid) != null) publish()
    }

    @Synchronized
    fun clear() {
        rooms.clear()
        publish()
    }

    private fun publish() {
        subject.onNext(rooms.values.toList())
    }
}
