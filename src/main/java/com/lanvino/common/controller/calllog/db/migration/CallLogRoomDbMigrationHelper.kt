/*
 * Moves call-log rows from an older SQLite file into the Room-backed store once, then removes that
 * file. tryToMigrateFromOldDatabaseIfNecessary checks that the file exists and reads its rows
 * through CallLogDbMigrationHelper. It writes them only when Room holds no rows for the current
 * owner, then deletes the file unless an exception was thrown earlier. Each old parcel becomes a
 * CallLogEntity by mapping status codes and turning nulls into empty strings. The count and write
 * calls block the caller's thread while they run on the IO scheduler. The nested CallLogParcel
 * carries every CallLog field through a Parcel, in one fixed field order.
 */
package com.lanvino.common.controller.calllog.db.migration

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.lanvino.common.controller.calllog.db.calllogtable.CallLog
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogBaseDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.db.calllogtable.CallTypeConverter
import com.lanvino.common.controller.commlog.db.CallLogDbMigrationHelper
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import io.reactivex.schedulers.Schedulers

object CallLogRoomDbMigrationHelper {

    /**
     * One converter instance is shared by CallLogParcel's parcel constructor and writeToParcel to
     * turn CallType into the string stored in a Parcel and back.
     */
    private val mCallTypeConverter = CallTypeConverter()

    ///////////////////////////////////////////////////////////////////
    // Migration from old DB
    ///////////////////////////////////////////////////////////////////

    @Throws(Exception::class)
    private fun migrateWriteOld(oldCallLogParcels: List<CallLogDbMigrationHelper.CallLogParcel>, callLogBaseDao: CallLogBaseDao): List<Long> {
        // If any parcel fails conversion, the exception leaves before the DAO is called, so no
        // rows from this list are written.
        val entities = ArrayList<CallLogEntity>(oldCallLogParcels.size)
        for(oldCallLogParcel in oldCallLogParcels) {
            val entity = convertOldParcelToEntity(oldCallLogParcel)
            entities.add(entity)
        }
        // All entities go to the DAO in one put call. blockingGet waits for it on the calling
        // thread, and the !! throws if the result is null. Both failures reach the caller's catch
        // block.
        return callLogBaseDao.put(entities)
                .subscribeOn(Schedulers.io())
                .blockingGet()!!
    }

    /**
     * Failures are logged and swallowed rather than thrown, so callers cannot tell a completed
     * migration from a failed one.
     */
    internal fun tryToMigrateFromOldDatabaseIfNecessary(context: Context, callLogBaseDao: CallLogBaseDao, settings: Settings) {
        try {
            if(isOldDatabaseExist(context)) {
                Log.d("tryToMigrateFromOldDatabaseIfNecessary- Old database exist, read old call logs...")
                val oldCallLogs = CallLogDbMigrationHelper.migrateCallLogRead(context)
                Log.d("tryToMigrateFromOldDatabaseIfNecessary- Old call logs read successfully, count ${oldCallLogs.size}")

                if(oldCallLogs.isEmpty()) {
                    Log.d("tryToMigrateFromOldDatabaseIfNecessary- Old database is empty, nothing to migrate")
                } else {
                    val owner = settings.getOwner()
                    // The count is scoped to the current owner. Old rows are copied only into an
                    // empty store, so they are never merged with rows Room already has for that
                    // owner.
                    val count = callLogBaseDao.getCount(owner).subscribeOn(Schedulers.io()).blockingGet()
                    if(count == 0) {
                        Log.d("tryToMigrateFromOldDatabaseIfNecessary- Room database is empty and old database has records, migrate...")
                        migrateWriteOld(oldCallLogs!!, callLogBaseDao)
                        Log.d("tryToMigrateFromOldDatabaseIfNecessary- Migration done successfully")
                    } else {
                        Log.w("tryToMigrateFromOldDatabaseIfNecessary- Room database is not empty, abort migration")
                    }
                }

                Log.d("tryToMigrateFromOldDatabaseIfNecessary- Try to delete old database...")
                // Deletion runs only after the old rows were read and, when needed, written to
                // Room. Once it succeeds, later calls find no old file and do nothing.
                val successfullyDeleted = tryToDeleteOldDatabase(context)
                if(successfullyDeleted) {
                    Log.w("tryToMigrateFromOldDatabaseIfNecessary- Old database deleted successfully")
                } else {
                    Log.w("tryToMigrateFromOldDatabaseIfNecessary- Old database deletion failed")
                }
            }
        } catch (e: Exception) {
            // Any exception from reading, counting, converting or writing lands here before
            // deletion runs. The old file therefore stays, and the next call tries again.
            Log.e("tryToMigrateFromOldDatabaseIfNecessary- exception: ${android.util.Log.getStackTraceString(e)}")
        }
    }

    private fun tryToDeleteOldDatabase(context: Context) : Boolean {
        // Returns false when the file could not be deleted. The caller only logs that result and
        // does not retry.
        return context.deleteDatabase("camm_logs_6.db")
    }

    private fun isOldDatabaseExist(context: Context): Boolean {
        val dbs = context.databaseList()
        // Matches the exact file name against the app's private database list.
        return dbs.asList().contains("camm_logs_6.db")
    }

    ///////////////////////////////////////////////////////////////////
    // Write
    ///////////////////////////////////////////////////////////////////

    @Throws(Exception::class)
    private fun convertOldParcelToEntity(oldCallLogParcel: CallLogDbMigrationHelper.CallLogParcel) : CallLogEntity {
        // The "#HostedCollab" number marks a hosted conference. Status codes 0 to 3 are tested
        // first, so a hosted row with status 0 still becomes INCOMING. CONFERENCE_HOSTED is chosen
        // only for other codes. For example, status 5 with that number gives CONFERENCE_HOSTED,
        // while status 5 on any other number throws and aborts the whole migration.
        val isConferenceHosted = oldCallLogParcel.number == "#HostedCollab"
        // Old call status codes: 0 incoming, 1 outgoing, 2 missed, 3 conference
        val callType = if(oldCallLogParcel.callStatus == 0) {
            CallType.INCOMING
        } else if (oldCallLogParcel.callStatus == 1){
            CallType.OUTGOING
        } else if (oldCallLogParcel.callStatus == 2) {
            CallType.MISSED
        } else if (oldCallLogParcel.callStatus == 3) {
            CallType.CONFERENCE
        } else if (isConferenceHosted) {
            CallType.CONFERENCE_HOSTED
        } else {
            throw Exception("Unknown call status ${oldCallLogParcel.callStatus}")
        }
        // Hosted rows keep their marker number unchanged. Other numbers pass through
        // SipAddressUtils.removeDomain, whose null result falls back to an empty string below.
        val number = if(!isConferenceHosted) SipAddressUtils.removeDomain(oldCallLogParcel.number) else oldCallLogParcel.number
        // Hosted rows take the display name from the name field, and all other rows take it from
        // remoteName.
        val remoteName = if(isConferenceHosted) oldCallLogParcel.name else oldCallLogParcel.remoteName
        // Fields the old schema lacks get fixed values here (empty externalId, deviceName and
        // forwardingParty, deleted false). unread is true only when newLog equals 1, so any other
        // value counts as read.
        return CallLogEntity(
            number = number ?: "",
            callType = callType,
            date = oldCallLogParcel.dtime,
            durationSeconds = oldCallLogParcel.duration,
            provisioningUser = oldCallLogParcel.user ?: "",
            accountDomain = oldCallLogParcel.accDomain ?: "",
            accountUsername = oldCallLogParcel.accUsername ?: "",
            remoteDomain = oldCallLogParcel.remoteAccHost ?: "",
            remoteName = remoteName ?: "",
            recordFileName =  oldCallLogParcel.recordingFile ?: "",
            forwardedTo =  oldCallLogParcel.forwardedTo ?: "",
            hostedCollab = isConferenceHosted,
            externalId = "",
            unread = oldCallLogParcel.newLog == 1,
            deviceName = "",
            deleted = false,
            forwardingParty = ""
        )
    }

    /**
     * Mutable copy of every CallLog property that can be written to and rebuilt from an Android
     * Parcel.
     */
    data class CallLogParcel (
        override var number: String,
        override var callType: CallType,
        override var date: Long,
        override var durationSeconds: Int,
        override var provisioningUser: String,
        override var accountUsername: String,
        override var accountDomain: String,
        override var remoteDomain: String,
        override var remoteName: String,
        override var recordFileName: String,
        override var forwardedTo: String,
        override var hostedCollab: Boolean,
        override var externalId: String,
        override var unread: Boolean,
        override var serverId: Long,
        override var syncRevision: Long,
        override var deviceName: String,
        override var deleted: Boolean,
        override var videoCall: Boolean,
        override var forwardingParty: String
    ) : CallLog, Parcelable {

        /**
         * Copies each property from any CallLog implementation.
         */
        constructor(callLog: CallLog) : this(
                callLog.number,
                callLog.callType,
                callLog.date,
                callLog.durationSeconds,
                callLog.provisioningUser,
                callLog.accountUsername,
                callLog.accountDomain,
                callLog.remoteDomain,
                callLog.remoteName,
                callLog.recordFileName,
                callLog.forwardedTo,
                callLog.hostedCollab,
                callLog.externalId,
                callLog.unread,
                callLog.serverId,
                callLog.syncRevision,
                callLog.deviceName,
                callLog.deleted,
                callLog.videoCall,
                callLog.forwardingParty)

        /**
         * Reads fields in exactly the order writeToParcel writes them, so a change to either must
         * be mirrored in the other. Null strings become empty, but a null call-type string fails
         * the !! with a NullPointerException. readBoolean exists on Parcel only from API level 29.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString() ?: "",
                mCallTypeConverter.toCallType(parcel.readString()!!),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readByte() != 0.toByte(),
                parcel.readString() ?: "",
                parcel.readByte() != 0.toByte(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString() ?: "",
                parcel.readBoolean(),
                parcel.readBoolean(),
                parcel.readString() ?: ""
        )

        /**
         * No file descriptors are written, so no content flags are reported.
         */
        override fun describeContents() = 0

        /**
         * The field order here is the wire format the parcel constructor depends on.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(number)
            writeString(mCallTypeConverter.fromCallType(callType))
            writeLong(date)
            writeInt(durationSeconds)
            writeString(provisioningUser)
            writeString(accountUsername)
            writeString(accountDomain)
            writeString(remoteDomain)
            writeString(remoteName)
            writeString(recordFileName)
            writeString(forwardedTo)
            // hostedCollab and unread travel as a single byte, 1 or 0, and any nonzero byte reads
            // back as true.
            writeByte((if (hostedCollab) 1 else 0).toByte())
            writeString(externalId)
            writeByte((if (unread) 1 else 0).toByte())
            writeLong(serverId)
            writeLong(syncRevision)
            writeString(deviceName)
            writeBoolean(deleted)
            writeBoolean(videoCall)
            writeString(forwardingParty)
        }

        /**
         * Android's Parcelable unmarshalling looks up the companion named CREATOR. newArray
         * returns an array of the given size filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<CallLogParcel> {
            override fun createFromParcel(parcel: Parcel): CallLogParcel = CallLogParcel(parcel)
            override fun newArray(size: Int): Array<CallLogParcel?> = arrayOfNulls(size)
        }
    }
}
