package com.lanvino.common.controller.calllog.db.synctable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity

/**
 * A call-log change waiting to reach the remote sync server (remote_sync_requests, version 6 on):
 * which entry, what to do, the request that carries it and how often it was tried. Rows go with
 * their call-log entry.
 */
@Entity(
    tableName = "remote_sync_requests",
    foreignKeys = [ForeignKey(entity = CallLogEntity::class, parentColumns = ["id"], childColumns = ["call_log_id"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("call_log_id")]
)
data class SyncEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "sync_id")
    var syncId: Long = 0,
    @ColumnInfo(name = "call_log_id")
    var logId: Long = 0,
    @ColumnInfo(name = "request_id")
    var requestId: Long = 0,
    @ColumnInfo(name = "action")
    var action: Action = Action.SYNC_ITEM,
    @ColumnInfo(name = "try_count")
    var tryCount: Int = 0
) {
    /** A request not sent yet (CallLogRemoteStorage queues these while remote sync is off). */
    @Ignore
    constructor(entityId: Long, action: Action) : this(logId = entityId, action = action)
}
