package com.lanvino.common.controller.calllog.db.calllogtable

/**
 * The data of one call-log entry, as the calllog table (and the old database's parcels) hold it.
 */
interface CallLog {
    var number: String
    var callType: CallType
    /** Start of the call, ms since 1970. */
    var date: Long
    var durationSeconds: Int
    /** The settings owner (provisioning user) the entry belongs to; every query filters by it. */
    var provisioningUser: String
    var accountUsername: String
    var accountDomain: String
    var remoteDomain: String
    var remoteName: String
    var recordFileName: String
    var forwardedTo: String
    var hostedCollab: Boolean
    var externalId: String
    var unread: Boolean
    var serverId: Long
    var syncRevision: Long
    var deviceName: String
    var deleted: Boolean
    var videoCall: Boolean
    var forwardingParty: String
}
