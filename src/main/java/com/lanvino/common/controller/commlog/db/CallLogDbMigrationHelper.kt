package com.lanvino.common.controller.commlog.db

import android.content.Context

/**
 * Reads the call log of the app's old (pre-Room) database, camm_logs_6.db, through its own helper
 * (OldCallLogDbHelper: table commlogs, oldest first), so CallLogRoomDbMigrationHelper can copy it
 * into the Room call log once.
 */
object CallLogDbMigrationHelper {

    /** One row of the old call log, as OldCallLogDbHelper fills it. callStatus: 0 incoming, 1 outgoing, 2 missed, 3 conference. */
    class CallLogParcel {
        @JvmField var contactId: String? = null
        @JvmField var name: String? = null
        @JvmField var number: String = ""
        @JvmField var numberType: String? = null
        @JvmField var duration: Int = 0
        @JvmField var dtime: Long = 0
        @JvmField var action: Int = 0
        @JvmField var transfer: Int = 0
        @JvmField var callStatus: Int = 0
        @JvmField var newLog: Int = 0
        @JvmField var account: String? = null
        @JvmField var recordingFile: String? = null
        @JvmField var forwardedTo: String? = null
        @JvmField var accDomain: String? = null
        @JvmField var accUsername: String? = null
        @JvmField var remoteAccHost: String? = null
        @JvmField var user: String? = null
        @JvmField var remoteName: String? = null
    }

    @JvmStatic
    fun migrateCallLogRead(context: Context): List<CallLogParcel> =
        OldCallLogDbHelper.getInstance(context).migrationReadLogs()
}
