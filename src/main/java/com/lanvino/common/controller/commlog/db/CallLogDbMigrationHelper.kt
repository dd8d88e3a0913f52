package com.lanvino.common.controller.commlog.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Reads the call log of the app's old (pre-Room) database, camm_logs_6.db, so
 * CallLogRoomDbMigrationHelper can copy it into the Room call log once. Only its calllog table is
 * read; a missing column reads as empty/0.
 */
object CallLogDbMigrationHelper {

    private const val OLD_DB_NAME = "camm_logs_6.db"
    private const val OLD_TABLE = "calllog"

    /** One row of the old call log. callStatus: 0 incoming, 1 outgoing, 2 missed, 3 conference. */
    data class CallLogParcel(
        val number: String,
        val name: String?,
        val remoteName: String?,
        val callStatus: Int,
        val dtime: Long,
        val duration: Int,
        val user: String?,
        val accUsername: String?,
        val accDomain: String?,
        val remoteAccHost: String?,
        val recordingFile: String?,
        val forwardedTo: String?,
        val newLog: Int
    )

    @JvmStatic
    fun migrateCallLogRead(context: Context): List<CallLogParcel> {
        val file = context.getDatabasePath(OLD_DB_NAME)
        if (!file.exists()) return emptyList()
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT * FROM $OLD_TABLE", null).use { c ->
                val result = ArrayList<CallLogParcel>(c.count)
                while (c.moveToNext()) {
                    result += CallLogParcel(
                        number = c.str("number") ?: "",
                        name = c.str("name"),
                        remoteName = c.str("remoteName"),
                        callStatus = c.int("callStatus"),
                        dtime = c.long("dtime"),
                        duration = c.int("duration"),
                        user = c.str("user"),
                        accUsername = c.str("accUsername"),
                        accDomain = c.str("accDomain"),
                        remoteAccHost = c.str("remoteAccHost"),
                        recordingFile = c.str("recordingFile"),
                        forwardedTo = c.str("forwardedTo"),
                        newLog = c.int("newLog")
                    )
                }
                return result
            }
        }
    }

    private fun Cursor.str(column: String): String? = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }

    private fun Cursor.int(column: String): Int = getColumnIndex(column).let { if (it < 0 || isNull(it)) 0 else getInt(it) }

    private fun Cursor.long(column: String): Long = getColumnIndex(column).let { if (it < 0 || isNull(it)) 0L else getLong(it) }
}
