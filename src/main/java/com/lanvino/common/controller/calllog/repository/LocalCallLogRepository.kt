/*
 * Each write and delete reads syncOn at the moment it is called. It then goes to the
 * RemoteSyncRepoImpl, built on first use, or to the inherited LocalDbRepoImpl. Changing the two
 * settings therefore switches later calls without rebuilding the repository. Reads and
 * updateRecordFileName are not overridden, so they always go through LocalDbRepoImpl.
 * autoDeleteRecordings removes files on the IO dispatcher and then clears the recording name of
 * each matching entry.
 */
package com.lanvino.common.controller.calllog.repository

import android.content.Context
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.RxSettingsOwner
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.withContext

/**
 * The call log kept in this device's database (LocalDbRepoImpl: rows are removed for real, the
 * newest 500 per owner are kept), plus the recording housekeeping BriaGraph.callLogRepo offers.
 * While remote call-log sync is on (FeatureRemoteSync + UseCallHistoryStrettoSync) the changes go
 * through RemoteSyncRepoImpl instead: stored here and sent to the sync server, deletes kept as
 * marks until the server confirms them.
 */
class LocalCallLogRepository(
    private val context: Context,
    private val db: CallLogDatabase,
    settings: Settings,
    rxSettingsOwner: RxSettingsOwner,
    remote: () -> CallLogRemoteStorage
) : LocalDbRepoImpl(db.callLogDao(), db.hardDeleteDao(), settings, rxSettingsOwner), CallLogRepository {

    /**
     * Lazy, so remote() is only called once the first call is routed to sync. After that, the same
     * instance serves every later call made while sync is on.
     */
    private val synced by lazy { RemoteSyncRepoImpl(db, remote(), settings, rxSettingsOwner) }

    /**
     * Both flags must be on. For example, FeatureRemoteSync on with UseCallHistoryStrettoSync off
     * keeps the local path.
     */
    private val syncOn: Boolean
        get() = settings.getBool(ESetting.FeatureRemoteSync) && settings.getBool(ESetting.UseCallHistoryStrettoSync)

    override fun put(entity: CallLogEntity): Single<Long> = if (syncOn) synced.put(entity) else super.put(entity)

    override fun put(entities: List<CallLogEntity>): Single<List<Long>> = if (syncOn) synced.put(entities) else super.put(entities)

    override fun delete(entities: List<CallLogEntity>): Single<Unit> = if (syncOn) synced.delete(entities) else super.delete(entities)

    override fun delete(entity: CallLogEntity): Single<Unit> = if (syncOn) synced.delete(entity) else super.delete(entity)

    override fun delete(vararg callTypes: CallType): Single<Unit> = if (syncOn) synced.delete(*callTypes) else super.delete(*callTypes)

    override fun deleteAll(): Single<Unit> = if (syncOn) synced.deleteAll() else super.deleteAll()

    override fun markAllRead(): Completable = if (syncOn) synced.markAllRead() else super.markAllRead()

    /**
     * Looks only at the current owner's entries that are not deleted, and returns null when none
     * names the file.
     */
    override suspend fun getCallLogEntryWhereRecordingNameIs(name: String): CallLogEntity? =
        baseDao.getByRecordFileName(name, settings.owner).awaitSingleOrNull()

    override suspend fun autoDeleteRecordings() {
        val secLimit = settings.getInt(ESetting.AutoDeleteRecordingsUnderS)
        val dayLimit = settings.getInt(ESetting.AutoDeleteRecordingsOlderThanD)
        // The file work runs on the IO dispatcher. The limits go unchanged to
        // CallRecordingsStorage, which returns the files it removed.
        val deleted = withContext(Dispatchers.IO) { CallRecordingsStorage.autoDeleteRecordings(context, secLimit, dayLimit) }
        // Each clear is awaited before the next file is handled, so the updates run one after
        // another.
        for (file in deleted) {
            // The entries stay; they only lose their recording.
            getCallLogEntryWhereRecordingNameIs(file.name)?.let { updateRecordFileName(it.id, "").await() }
        }
        if (deleted.isNotEmpty()) Log.d("autoDeleteRecordings - ${deleted.size} recording(s) deleted")
    }

    override fun destroy() {
        super.destroy()
        // Closes the database that was passed in, so any other holder of db loses it too.
        db.close()
    }
}
