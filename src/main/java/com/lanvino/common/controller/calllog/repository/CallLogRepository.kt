package com.lanvino.common.controller.calllog.repository

import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity

/**
 * The call log the app reads and writes (BriaGraph.callLogRepo): a CallLogApi plus the recording
 * housekeeping.
 */
interface CallLogRepository : CallLogApi {

    /** The entry whose recording is this file, if any. */
    suspend fun getCallLogEntryWhereRecordingNameIs(name: String): CallLogEntity?

    /** Deletes the recordings the user's limits (age, length) no longer keep, and their references. */
    suspend fun autoDeleteRecordings()
}
