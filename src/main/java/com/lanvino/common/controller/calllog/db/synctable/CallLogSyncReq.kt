package com.lanvino.common.controller.calllog.db.synctable

import androidx.room.Embedded
import androidx.room.Relation
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity

/** A waiting sync request together with the call-log entry it is about. */
data class CallLogSyncReq(
    @Embedded
    val item: SyncEntity,
    @Relation(parentColumn = "call_log_id", entityColumn = "id")
    val callLog: CallLogEntity
) {
    val action: Action get() = item.action

    var tryCount: Int
        get() = item.tryCount
        set(value) {
            item.tryCount = value
        }
}
