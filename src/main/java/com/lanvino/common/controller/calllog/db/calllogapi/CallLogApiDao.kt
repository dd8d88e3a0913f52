package com.lanvino.common.controller.calllog.db.calllogapi

import androidx.room.Dao
import androidx.room.Query
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import io.reactivex.Single

/** Read access to the call log for the external control API (all owners, newest first). */
@Dao
interface CallLogApiDao {

    @Query("SELECT * FROM calllog WHERE deleted = 0 ORDER BY date DESC LIMIT :limit")
    fun getRecent(limit: Int): Single<List<CallLogEntity>>
}
