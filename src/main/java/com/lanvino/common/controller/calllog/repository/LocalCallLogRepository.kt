package com.lanvino.common.controller.calllog.repository

import android.content.Context
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.RxSettingsOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.withContext

/**
 * The call log kept in this device's database (LocalDbRepoImpl: rows are removed for real, the
 * newest 500 per owner are kept), plus the recording housekeeping BriaGraph.callLogRepo offers.
 * Choosing the remote-synced or BroadWorks log instead (CallLogRepoManager) is calllog's (issue 11).
 */
class LocalCallLogRepository(
    private val context: Context,
    private val db: CallLogDatabase,
    settings: Settings,
    rxSettingsOwner: RxSettingsOwner
) : LocalDbRepoImpl(db.callLogDao(), db.hardDeleteDao(), settings, rxSettingsOwner), CallLogRepository {

    override suspend fun getCallLogEntryWhereRecordingNameIs(name: String): CallLogEntity? =
        baseDao.getByRecordFileName(name, settings.owner).awaitSingleOrNull()

    override suspend fun autoDeleteRecordings() {
        val secLimit = settings.getInt(ESetting.AutoDeleteRecordingsUnderS)
        val dayLimit = settings.getInt(ESetting.AutoDeleteRecordingsOlderThanD)
        val deleted = withContext(Dispatchers.IO) { CallRecordingsStorage.autoDeleteRecordings(context, secLimit, dayLimit) }
        for (file in deleted) {
            // The entries stay; they only lose their recording.
            getCallLogEntryWhereRecordingNameIs(file.name)?.let { updateRecordFileName(it.id, "").await() }
        }
        if (deleted.isNotEmpty()) Log.d("autoDeleteRecordings - ${deleted.size} recording(s) deleted")
    }

    override fun destroy() {
        super.destroy()
        db.close()
    }
}
