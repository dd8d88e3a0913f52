/*
 * Holds the display data of one push-to-talk call log entry within a call log subgroup, built from
 * a PttCallLogEntity or copied from another item. clone() goes through the copy constructor, so
 * the copy is a separate object whose pttSession can change on its own. Both equality checks
 * compare all five fields. The helpers turn the call type and session type into an icon and a
 * caption, and delete passes the id to the repository.
 */
package com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup

import android.content.Context

import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallLogEntity
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttCallType
import com.lanvino.common.controller.calllog.db.pttcalllogtable.PttSessionType
import com.lanvino.common.controller.calllog.repository.PttCallLogRepo
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase

import io.reactivex.Completable

class PttSubItem : SubGroupItem {
    val id: Long
    val callType: PttCallType
    val createdAt: Long
    val remoteName: String
    /**
     * pttSession is the only mutable field, and both equality checks include it, so changing it
     * makes this item differ from an earlier clone.
     */
    var pttSession: PttSessionType

    constructor(entity: PttCallLogEntity) {
        id = entity.id
        callType = entity.callType
        createdAt = entity.createdAt
        remoteName = entity.remoteDisplayName
        pttSession = entity.sessionType
    }

    constructor(item: PttSubItem) {
        id = item.id
        callType = item.callType
        createdAt = item.createdAt
        remoteName = item.remoteName
        pttSession = item.pttSession
    }

    override fun clone(): PttSubItem {
        return PttSubItem(this)
    }

    override fun createdAt(): Long {
        return createdAt
    }

    override val itemType: Int
        get() = 4

    override val uniqueIdentifier: String
        get() = id.toString()

    /**
     * Deletion is keyed only by id; the other fields play no part in which row the repository
     * removes.
     */
    fun delete(repo: PttCallLogRepo): Completable {
        return repo.deleteById(id)
    }

    override fun equalsByFullDataSet(o: CallLogItemBase): Boolean {
        if (o !is PttSubItem) {
            return false;
        }

        val other = o

        return (
                other.id == id &&
                other.callType == callType &&
                other.createdAt == createdAt &&
                other.remoteName == remoteName &&
                other.pttSession == pttSession
        )
    }

    /**
     * Every field counts here too, pttSession included, so both comparisons always give the same
     * answer.
     */
    override fun equalsByImmutableDataSet(o: CallLogItemBase): Boolean {
        return equalsByFullDataSet(o)
    }

    fun getCallTypeIconResId(): Int {
        return when (callType) {
            PttCallType.INCOMING -> R.drawable.ic_history_call_incoming
            PttCallType.OUTGOING -> R.drawable.ic_history_call_outgoing
            PttCallType.MISSED -> R.drawable.ic_history_call_missed
        }
    }

    fun getCallInfo(context: Context): String {
        // One-to-one sessions show the remote name whatever the call type; every other session
        // type gets a generic caption chosen by direction, e.g. a MISSED call shows
        // comm_log_missed_call.
        if (pttSession == PttSessionType.ONE_TO_ONE) {
            return remoteName
        }

        return when (callType) {
            PttCallType.INCOMING -> context.resources.getString(R.string.comm_log_incoming_call)
            PttCallType.OUTGOING -> context.resources.getString(R.string.comm_log_outgoing_call)
            PttCallType.MISSED -> context.resources.getString(R.string.comm_log_missed_call)
        }
    }
}
