package com.lanvino.common.controller.calllog.db.calllogtable

/**
 * How entries leave the call log: removed from the table (HardDelete) or only marked deleted
 * (SoftDelete) so a remote sync can still tell the server.
 */
interface DeleteDao {
    fun delete(id: Long)

    fun delete(ids: List<Long>)

    fun delete(callTypes: Array<out CallType>, owner: String)

    fun deleteAll(owner: String)

    /** Keeps the owner's newest [limit] entries and deletes the rest. */
    fun deleteRest(limit: Int, owner: String)
}
