/*
 * Room access to the im_conversation_data table. Lookups by id, type, participants or remote key
 * return single rows or lists, and two observable queries re-emit after every change of the table.
 * Only the two ByModTime queries and conversationIdsFlowable leave out rows whose deleted flag is
 * set.
 */
package com.lanvino.common.controller.im.storiodb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import io.reactivex.Flowable

@Dao
interface ImConversationDao {

    /**
     * Returns the row id of the new conversation.
     */
    @Insert
    fun insert(conversation: ImConversationData): Long

    /**
     * Returns the number of rows updated, matched by primary key; 0 when no row has that key.
     */
    @Update
    fun update(conversation: ImConversationData): Int

    @Delete
    fun delete(conversation: ImConversationData): Int

    /**
     * Null when no row has this _id.
     */
    @Query("SELECT * FROM im_conversation_data WHERE _id = :id")
    fun getById(id: Long): ImConversationData?

    @get:Query("SELECT * FROM im_conversation_data")
    val all: List<ImConversationData>

    /**
     * Rows marked deleted are included, unlike in the ByModTime queries.
     */
    @Query("SELECT * FROM im_conversation_data WHERE type = :type")
    fun getAllConversationsByType(type: Int): List<ImConversationData>

    /**
     * The participants string must match exactly. With several matching rows, LIMIT 1 returns one
     * of them, with no order given.
     */
    @Query("SELECT * FROM im_conversation_data WHERE participants = :participants LIMIT 1")
    fun getConversationByParticipants(participants: String): ImConversationData?

    @Query("SELECT * FROM im_conversation_data WHERE remoteKey = :remoteKey AND type = :type LIMIT 1")
    fun getConversationByRemoteKeyAndType(remoteKey: String, type: Int): ImConversationData?

    @Query("SELECT * FROM im_conversation_data WHERE type IN (:sipType, :xmppType) AND deleted = 0 ORDER BY modTime DESC")
    fun getAllImConversationsByModTime(sipType: Int, xmppType: Int): List<ImConversationData>

    /**
     * Rows of either SMS type that are not marked deleted, most recently modified first.
     */
    @Query("SELECT * FROM im_conversation_data WHERE type IN (:smsType, :smsApiType) AND deleted = 0 ORDER BY modTime DESC")
    fun getAllSmsConversationsByModTime(smsType: Int, smsApiType: Int): List<ImConversationData>

    /**
     * The ids of the conversations not deleted, again after every change of the table.
     */
    @get:Query("SELECT _id FROM im_conversation_data WHERE deleted = 0")
    val conversationIdsFlowable: Flowable<List<Long>>

    /**
     * Emits after every change of the table.
     */
    @Query("SELECT COUNT(_id) FROM im_conversation_data")
    fun trackAllConversationChanges(): Flowable<Int>
}
