package com.lanvino.common.controller.calllog.db.calllogtable

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the calllog table (schema version 10 of CallLogDatabase). Every column has a default,
 * so `CallLogEntity()` is an empty entry and named arguments fill in what is known.
 */
@Entity(tableName = "calllog")
data class CallLogEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    override var number: String = "",
    override var callType: CallType = CallType.OUTGOING,
    override var date: Long = 0,
    override var durationSeconds: Int = 0,
    override var provisioningUser: String = "",
    var accountId: Int = 0,
    override var accountUsername: String = "",
    override var accountDomain: String = "",
    override var remoteDomain: String = "",
    override var remoteName: String = "",
    override var recordFileName: String = "",
    override var forwardedTo: String = "",
    override var hostedCollab: Boolean = false,
    override var externalId: String = "",
    override var unread: Boolean = false,
    var uniqueId: String = "",
    override var serverId: Long = 0,
    override var syncRevision: Long = 0,
    override var deviceName: String = "",
    override var deleted: Boolean = false,
    override var videoCall: Boolean = false,
    override var forwardingParty: String = ""
) : CallLog
