/*
 * Implements DeleteDao with updates that set deleted = 1. The rows, and the remote_sync_requests
 * that hang on them, stay in the table while the owner-filtered reads skip them.
 */
package com.lanvino.common.controller.calllog.db.calllogtable

import androidx.room.Dao
import androidx.room.Query

/** Marks rows deleted (deleted = 1); the reads leave them out. */
@Dao
interface SoftDelete : DeleteDao {

    @Query("UPDATE calllog SET deleted = 1 WHERE id = :id")
    override fun delete(id: Long)

    @Query("UPDATE calllog SET deleted = 1 WHERE id IN (:ids)")
    override fun delete(ids: List<Long>)

    @Query("UPDATE calllog SET deleted = 1 WHERE provisioningUser = :owner AND callType IN (:callTypes)")
    override fun delete(callTypes: Array<out CallType>, owner: String)

    @Query("UPDATE calllog SET deleted = 1 WHERE provisioningUser = :owner")
    override fun deleteAll(owner: String)

    /**
     * Only rows not yet deleted count toward the limit or get marked. For example, with 510 live
     * rows and a limit of 500, the 10 oldest live rows become deleted.
     */
    @Query("UPDATE calllog SET deleted = 1 WHERE provisioningUser = :owner AND deleted = 0 AND id NOT IN (SELECT id FROM calllog WHERE provisioningUser = :owner AND deleted = 0 ORDER BY date DESC LIMIT :limit)")
    override fun deleteRest(limit: Int, owner: String)
}
