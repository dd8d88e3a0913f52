/*
 * Room access to the reaction_chat_room table, one row per occupant's emoji on a message keyed by
 * externalId. ChatRepoImpl replaces an occupant's reactions by reading them by externalId and
 * nickName, then deleting them.
 */
package com.lanvino.common.controller.im.roomdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lanvino.common.controller.im.roomdb.entities.ReactionChatRoom

@Dao
interface ReactionChatRoomDao {

    @Insert
    fun insert(reaction: ReactionChatRoom): Long

    @Insert
    fun insertAll(reactions: List<ReactionChatRoom>)

    @Update
    fun update(reactions: List<ReactionChatRoom>): Int

    @Delete
    fun delete(reactions: List<ReactionChatRoom>): Int

    /**
     * Oldest first by time.
     */
    @Query("SELECT * FROM reaction_chat_room WHERE externalId = :externalId ORDER BY time")
    fun getReactionsForExternalId(externalId: String): List<ReactionChatRoom>

    @Query("SELECT * FROM reaction_chat_room WHERE externalId = :externalId AND nickName = :nickName")
    fun getReactionsForExternalIdAndNickName(externalId: String, nickName: String): List<ReactionChatRoom>

    /**
     * Returns the rows removed. When it is zero, insertReaction inserts instead, so sending the
     * same emoji twice removes it.
     */
    @Query("DELETE FROM reaction_chat_room WHERE externalId = :externalId AND nickName = :nickName AND value = :value")
    fun deleteReaction(externalId: String, nickName: String, value: String): Int

    @Query("DELETE FROM reaction_chat_room WHERE externalId IN (:externalIds)")
    fun deleteForExternalIds(externalIds: List<String>): Int
}
