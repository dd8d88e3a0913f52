/*
 * Implements DeleteDao by deleting rows outright, so they vanish from every read, including the
 * includeDeleted ones. The serverId deletes go beyond DeleteDao and ignore the owner.
 */
package com.lanvino.common.controller.calllog.db.calllogtable

import androidx.room.Dao
import androidx.room.Query

/** Deletes the rows themselves. */
@Dao
interface HardDelete : DeleteDao {

    @Query("DELETE FROM calllog WHERE id = :id")
    override fun delete(id: Long)

    @Query("DELETE FROM calllog WHERE id IN (:ids)")
    override fun delete(ids: List<Long>)

    @Query("DELETE FROM calllog WHERE provisioningUser = :owner AND callType IN (:callTypes)")
    override fun delete(callTypes: Array<out CallType>, owner: String)

    @Query("DELETE FROM calllog WHERE provisioningUser = :owner")
    override fun deleteAll(owner: String)

    /**
     * Counts soft-deleted rows toward the limit. For example, 503 rows with a limit of 500 lose
     * the 3 oldest.
     */
    @Query("DELETE FROM calllog WHERE provisioningUser = :owner AND id NOT IN (SELECT id FROM calllog WHERE provisioningUser = :owner ORDER BY date DESC LIMIT :limit)")
    override fun deleteRest(limit: Int, owner: String)

    @Query("DELETE FROM calllog WHERE serverId = :serverId")
    fun deleteByServerId(serverId: Long)

    @Query("DELETE FROM calllog WHERE serverId IN (:serverIds)")
    fun deleteByServerIds(serverIds: List<Long>)
}
