/*
 * Room generates these queries over SyncEntity rows. The writes and deletes run on the calling
 * thread and return ids or changed-row counts, while the reads return Rx types. A request_id of 0
 * marks a row not sent yet. Once sent, rows share a request id, so getByRequestId and
 * deleteByRequestId handle a whole request at once. The joined reads carry @Transaction because
 * Room loads each row's CallLogEntity in a second query.
 */
package com.lanvino.common.controller.calllog.db.synctable

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import io.reactivex.Maybe
import io.reactivex.Single

/** The queue of call-log changes waiting for the remote sync server. */
@Dao
interface SyncDao {

    @Insert
    fun put(item: SyncEntity): Long

    @Insert
    fun put(items: List<SyncEntity>): List<Long>

    @Update
    fun update(item: SyncEntity): Int

    @Update
    fun update(items: List<SyncEntity>): Int

    @Delete
    fun delete(item: SyncEntity): Int

    /**
     * Removes sent and unsent rows alike. The backticks around action keep it from being read as
     * the SQL keyword ACTION.
     */
    @Query("DELETE FROM remote_sync_requests WHERE call_log_id = :logId AND `action` = :action")
    fun deleteBy(logId: Long, action: Action): Int

    /** Only the rows not sent yet (no request id). */
    @Query("DELETE FROM remote_sync_requests WHERE call_log_id = :logId AND `action` = :action AND request_id = 0")
    fun deletePendingBy(logId: Long, action: Action): Int

    @Query("DELETE FROM remote_sync_requests WHERE call_log_id IN (:logIds) AND `action` = :action AND request_id = 0")
    fun deletePendingBy(logIds: List<Long>, action: Action): Int

    @Query("DELETE FROM remote_sync_requests WHERE request_id = :requestId")
    fun deleteByRequestId(requestId: Long): Int

    @Query("SELECT * FROM remote_sync_requests WHERE request_id = :requestId")
    fun getByRequestId(requestId: Long): Single<List<SyncEntity>>

    /**
     * Includes requests whose call-log entry is soft-deleted, because the join does not filter
     * deleted.
     */
    @Transaction
    @Query("SELECT remote_sync_requests.* FROM remote_sync_requests INNER JOIN calllog ON calllog.id = remote_sync_requests.call_log_id WHERE calllog.provisioningUser = :owner")
    fun getAllJoinedItemsBy(owner: String): Single<List<CallLogSyncReq>>

    /**
     * Returns a Maybe that is empty when that owner has no such request.
     */
    @Transaction
    @Query("SELECT remote_sync_requests.* FROM remote_sync_requests INNER JOIN calllog ON calllog.id = remote_sync_requests.call_log_id WHERE remote_sync_requests.call_log_id = :logId AND remote_sync_requests.`action` = :action AND calllog.provisioningUser = :owner LIMIT 1")
    fun getByActionAndLogIdBlocking(logId: Long, action: Action, owner: String): Maybe<CallLogSyncReq>
}
