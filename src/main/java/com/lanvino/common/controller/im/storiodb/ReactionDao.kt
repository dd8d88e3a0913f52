/*
 * Room access to the reaction table. Rows are added singly or in bulk and removed by entity. They
 * can also be removed by the value, user and message they belong to, or in bulk for whole
 * messages. Reads go per message or per user and message. Rows match on externalId, remoteAddress
 * and value columns, not on _id.
 */
package com.lanvino.common.controller.im.storiodb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.lanvino.common.controller.im.ImLocalStorage
import com.lanvino.common.controller.im.storiodb.entities.Reaction

@Dao
interface ReactionDao {

    @Insert
    fun insertReaction(reaction: Reaction): Long

    @Insert
    fun insertAllReactions(reactions: List<Reaction>)

    @Delete
    fun deleteReactions(reactions: List<Reaction>): Int

    /**
     * Every row matching all three columns goes, duplicates included. The count tells how many
     * were removed, 0 when none matched.
     */
    @Query("DELETE FROM reaction WHERE value = :value AND remoteAddress = :remoteAddress AND externalId = :externalId")
    fun deleteItemByValueAndRemoteAddress(value: String, remoteAddress: String, externalId: String): Int

    @Query("DELETE FROM reaction WHERE remoteAddress = :remoteAddress AND externalId = :externalId")
    fun deleteAllItemsFromUserAndExternalID(remoteAddress: String, externalId: String): Int

    @Query("DELETE FROM reaction WHERE externalId IN (:externalIds)")
    fun deleteAllReactionsForExternalIds(externalIds: List<String>): Int

    @Query("SELECT * FROM reaction WHERE externalId = :externalId AND remoteAddress = :remoteAddress")
    fun getReactionsForExternalIdAndRemoteAddress(externalId: String, remoteAddress: String): List<Reaction>

    /**
     * Sorted by time, so reactions come in the order made. The per-user query above has no ORDER
     * BY, so its order is not fixed.
     */
    @Query("SELECT * FROM reaction WHERE externalId = :externalId ORDER BY time")
    fun getReactionsForExternalId(externalId: String): List<Reaction>

    /**
     * Gives one entry per user who reacted to each message. Only these two columns are selected to
     * fill the result type.
     */
    @Query("SELECT DISTINCT remoteAddress, externalId FROM reaction")
    fun getDistinctRemoteAddressAndExternalId(): List<ImLocalStorage.ReactionPerUserPerExternalIdDataMap>
}
