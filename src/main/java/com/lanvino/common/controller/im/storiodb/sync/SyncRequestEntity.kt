/*
 * Defines the Room table sync_requests, with one row per pending sync operation on a message or
 * conversation. Column names are kept as companion constants so queries can reuse them. The
 * generateFrom factories build a new row from a record's id and a RequestType.
 */
package com.lanvino.common.controller.im.storiodb.sync

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData

@Entity(tableName = "sync_requests")
data class SyncRequestEntity(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = SyncRequestEntity.columnId) var id: Long = 0,
        @ColumnInfo(name = SyncRequestEntity.columnRecordId) var recordId: Long,
        @ColumnInfo(name = SyncRequestEntity.columnRequestId) var requestId: Long = -1,
        @ColumnInfo(name = SyncRequestEntity.columnRecordType) var recordType: RecordType,
        @ColumnInfo(name = SyncRequestEntity.columnRequestType) var requestType: RequestType,
        @ColumnInfo(name = SyncRequestEntity.columnTryCount) var tryCount: Int = 0) {

    companion object {
        const val columnId = "id"
        const val columnRecordId = "record_id"
        const val columnRequestId = "request_id"
        const val columnRecordType = "record_type"
        const val columnRequestType = "request_type"
        const val columnTryCount = "try_count"

        /**
         * An id of 0 lets Room generate the key on insert. requestId starts at -1 and tryCount at
         * 0, the same as the constructor defaults.
         */
        fun generateFrom(im: InstantMessageData, request: RequestType): SyncRequestEntity {
            return SyncRequestEntity(0, im.id, -1, RecordType.IM, request, 0)
        }

        /**
         * Same as the message overload, but it tags the row as CONVERSATION and uses the
         * conversation's id.
         */
        fun generateFrom(con: ImConversationData, request: RequestType): SyncRequestEntity {
            return SyncRequestEntity(0, con.id, -1, RecordType.CONVERSATION, request, 0)
        }
    }
}
