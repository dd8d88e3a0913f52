package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.Flowable

/**
 * The call log the app reads and writes (BriaGraph.callLogRepo). Callers use both the functions
 * and property style (`all`, `unreadMissedCalls`, `countOfUnreadMissedCalls`).
 */
interface CallLogRepository : CallLogApi {

    val all: Flowable<List<CallLogEntity>>
        @JvmName("allFlowable") get() = getAll()

    val unreadMissedCalls: Flowable<List<CallLogEntity>>
        @JvmName("unreadMissedCallsFlowable") get() = getUnreadMissedCalls()

    val countOfUnreadMissedCalls: Flowable<Int>
        @JvmName("countOfUnreadMissedCallsFlowable") get() = getCountOfUnreadMissedCalls()

    /** The entry whose recording is this file, if any. */
    suspend fun getCallLogEntryWhereRecordingNameIs(name: String): CallLogEntity?

    /** Deletes the recordings the user's limits (age, length) no longer keep, and their references. */
    suspend fun autoDeleteRecordings()
}
