/*
 * Room access to the sync_requests queue. Requests are added, updated and deleted as entities or
 * by the server's request_id. Unsent ones are listed per request and record type. Requests for IM
 * records are joined with their Messages rows through MERGE_SELECT into ImSyncEntMerge.
 */
package com.lanvino.common.controller.im.storiodb.sync

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * The queue of requests to the remote sync server. A request not sent yet has requestId -1;
 * a sent one carries the id the server answers with, and is deleted once answered.
 */
@Dao
interface ImSyncDao {

    @Insert
    fun add(request: SyncRequestEntity): Long

    @Update
    fun update(request: SyncRequestEntity): Int

    @Update
    fun update(requests: List<SyncRequestEntity>): Int

    @Delete
    fun delete(request: SyncRequestEntity): Int

    @Delete
    fun delete(requests: List<SyncRequestEntity>): Int

    /**
     * Matches the server's id, not the row id. Called with -1, it would delete every unsent
     * request at once.
     */
    @Query("DELETE FROM sync_requests WHERE request_id = :requestId")
    fun deleteByRequestId(requestId: Long): Int

    /**
     * Null when no row has the id. LIMIT 1 picks one row if several share it.
     */
    @Query("SELECT * FROM sync_requests WHERE request_id = :requestId LIMIT 1")
    fun getByRequestId(requestId: Long): SyncRequestEntity?

    @Query("SELECT * FROM sync_requests WHERE request_id = -1 AND request_type = :requestType AND record_type = :recordType")
    fun getAllNotSentByType(requestType: RequestType, recordType: RecordType): List<SyncRequestEntity>

    @Query("SELECT * FROM sync_requests WHERE record_id = :recordId AND record_type = :recordType")
    fun getAllRequestsByRecordId(recordId: Long, recordType: RecordType): List<SyncRequestEntity>

    /**
     * request_id is not in the condition, so sent and unsent requests match alike.
     */
    @Query("SELECT * FROM sync_requests WHERE record_id = :recordId AND request_type = :requestType AND record_type = :recordType LIMIT 1")
    fun getPendingRequest(recordId: Long, requestType: RequestType, recordType: RecordType): SyncRequestEntity?

    @Query(MERGE_SELECT + " WHERE Messages.conversationId = :conversationId")
    fun getAllImRequestsByConversation(conversationId: Long): List<ImSyncEntMerge>

    /**
     * Only the unsent requests of this conversation's messages.
     */
    @Query(MERGE_SELECT + " WHERE Messages.conversationId = :conversationId AND sync_requests.request_id = -1")
    fun getAllPendingImRequestsByConversation(conversationId: Long): List<ImSyncEntMerge>

    companion object {
        // Request columns take the req_ prefix to match ImSyncEntMerge's @Embedded(prefix =
        // "req_"), so sync_requests.id does not clash with Messages columns. The inner JOIN keeps
        // only 'IM' requests whose record_id names an existing Messages _id.
        const val MERGE_SELECT = "SELECT Messages.*, sync_requests.id AS req_id, sync_requests.record_id AS req_record_id, " +
                "sync_requests.request_id AS req_request_id, sync_requests.record_type AS req_record_type, " +
                "sync_requests.request_type AS req_request_type, sync_requests.try_count AS req_try_count " +
                "FROM sync_requests JOIN Messages ON sync_requests.record_id = Messages._id AND sync_requests.record_type = 'IM'"
    }
}
