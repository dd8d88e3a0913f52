package com.lanvino.common.controller.calllog.db.pttcalllogtable

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows are kept per owner; leaving id at 0 lets Room generate the key on insert.
 */
@Entity(tableName =  "PttCallLogTable")
data class PttCallLogEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L,
    var owner: String,
    var sessionType: PttSessionType,
    var callType: PttCallType,
    var createdAt: Long = System.currentTimeMillis(),
    var remoteId : String = "",
    var remoteDisplayName : String = "",
    var seen : Boolean = false
)
