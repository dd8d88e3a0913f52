/*
 * Declares the Room queries over the Messages table that the IM layer uses to read, count, update
 * and delete messages. Most reads filter by conversationId, status and the deleted flag; the
 * caller passes those values or the SQL fixes them, and newest-first order comes from ORDER BY _id
 * DESC. Queries that need a conversation's type or account join im_conversation_data on
 * conversationId. Methods returning Flowable re-run their query whenever Room sees a table they
 * read change, and those returning Single run once per subscription.
 */
package com.lanvino.common.controller.im.storiodb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface InstantMessageDao {

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM Messages WHERE _id=:id")
    fun getById(id: Long): InstantMessageData?

    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and status != :status and deleted=:deleted ORDER BY _id DESC LIMIT 1")
    fun getLastMessageForConversation(conversationId: Long, deleted: Int, status: Int): InstantMessageData?

    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and deleted=:deleted ORDER BY _id DESC LIMIT :quantity OFFSET :offset")
    fun getNMessageWithOffsetForConversation(conversationId: Long, deleted: Int, offset: Int, quantity: Int): List<InstantMessageData>

    /**
     * Works like getLastMessageForConversation but ignores the deleted flag, so it can return a
     * deleted message.
     */
    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and status != :status ORDER BY _id DESC LIMIT 1")
    fun getLastMessageForConversationDeleteFlagExcluded(conversationId: Long, status: Int): InstantMessageData?

    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and status IN(:statuses) and deleted=:deleted")
    fun getUnreadMessagesForConversation(conversationId: Long, statuses: IntArray, deleted: Int): List<InstantMessageData>

    @Transaction
    @Query("SELECT * FROM Messages WHERE status IN(:statuses) and deleted=:deleted")
    fun getUnreadMessages(statuses: IntArray, deleted: Int): Single<List<InstantMessageData>>

    /**
     * modTime becomes the current time in epoch milliseconds at whole-second precision, since
     * strftime('%s') yields seconds. Only rows that are not deleted and have exactly the given
     * status change.
     */
    @Query("UPDATE Messages SET status=:statusToSet, modTime=strftime('%s', 'now') * 1000 WHERE conversationId=:conversationId and status=:status and deleted=0")
    fun markMessagesInConversationRead(conversationId: Long, status: Int, statusToSet: Int)

    @Query("SELECT COUNT(*) FROM Messages WHERE conversationId=:conversationId and status IN(:statuses) and deleted=:deleted")
    fun getNumberOfUnreadMessagesForConversation(conversationId: Long, statuses: IntArray, deleted: Int): Int

    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and deleted=:deleted and serverId > :serverId ORDER BY _id DESC")
    fun getAllMessagesForConversationIsSync(conversationId: Long, deleted: Int, serverId: Int): List<InstantMessageData>

    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and deleted=:deleted and serverId = 0 ORDER BY _id DESC")
    fun getAllMessagesForConversationIsNotSync(conversationId: Long, deleted: Int): List<InstantMessageData>

    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and deleted=0 and fileSize=0 and status IN(:errorStatusArray) ORDER BY _id DESC")
    fun getAllTextMessagesForConversationWithErrorStatus(conversationId: Long, errorStatusArray: IntArray): List<InstantMessageData>

    /**
     * Counts messages across every conversation whose type is in conversationTypes; the inner join
     * leaves out messages whose conversation row is missing.
     */
    @Query("SELECT COUNT(*) FROM Messages JOIN im_conversation_data ON Messages.conversationId = im_conversation_data._id WHERE type IN(:conversationTypes) and Messages.status IN(:statuses) and Messages.deleted=:deleted")
    fun getNumberOfMessages(conversationTypes: IntArray, statuses: IntArray, deleted: Int): Int

    /**
     * Selects messages whose file path is a content: URI, with a nonzero size, transfer state 4
     * and a positive server id, and emits a new list each time the tables it reads change.
     */
    @Transaction
    @Query("SELECT * FROM Messages WHERE filePath LIKE 'content:%' and fileSize > 0 and fileTransferState = 4 and serverId > 0")
    fun getCpFileShareMessagesToAutoDownload(): Flowable<List<InstantMessageData>>

    /**
     * Counts conversations, not messages: because of DISTINCT, a conversation with five matching
     * messages counts once.
     */
    @Transaction
    @Query("SELECT COUNT(DISTINCT Messages.conversationId) FROM Messages JOIN im_conversation_data ON Messages.conversationId = im_conversation_data._id WHERE type IN(:conversationTypes) and Messages.status IN(:statuses) and Messages.deleted=0")
    fun getFlowableThreadCountBy(conversationTypes: IntArray, statuses: IntArray): Flowable<Int>

    @Transaction
    @Query("SELECT Messages.* FROM Messages JOIN im_conversation_data ON Messages.conversationId = im_conversation_data._id WHERE type IN(:conversationTypes) and Messages.status IN(:statuses) and Messages.swiped =:swiped and Messages.deleted=0")
    fun getUnreadIMsNotSwiped(conversationTypes: IntArray, statuses: IntArray, swiped: Int): Single<List<InstantMessageData>>

    /**
     * Marks every message in the conversation as swiped, whatever its status or deleted flag.
     */
    @Query("UPDATE Messages SET swiped=1 WHERE conversationId = :conversationId")
    fun markConversationSwiped(conversationId: Long)

    @Transaction
    @Query("SELECT * FROM Messages WHERE status IN(:statuses) and deleted=:deleted and swiped =:swiped")
    fun getUnreadMessagesNotSwiped(statuses: IntArray, swiped: Int, deleted: Int): Single<List<InstantMessageData>>

    @Query("SELECT * FROM Messages WHERE fileTransferState IN(:statuses) ORDER BY _id DESC")
    fun getUnfinishedFileTransfers(statuses: IntArray): List<InstantMessageData>

    /**
     * Returns the latest non-deleted message with a positive server id whose status is none of 13,
     * 3 and 11.
     */
    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and status != 13 AND status != 3 AND status != 11 AND deleted=0 AND serverId > 0 ORDER BY _id DESC LIMIT 1")
    fun getLatestSyncedMessageForConversation(conversationId: Long): InstantMessageData?

    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and status IN(13, 3, 11) and deleted=0 and fileSize=0 and serverId = 0 ORDER BY _id DESC")
    fun getAllUnSyncedMessagesForConversation(conversationId: Long): List<InstantMessageData>

    /**
     * Uses the same filter as getLatestSyncedMessageForConversation but returns every match,
     * newest first.
     */
    @Query("SELECT * FROM Messages WHERE conversationId=:conversationId and status != 13 AND status != 3 AND status != 11 AND deleted=0 AND serverId > 0 ORDER BY _id DESC")
    fun getAllSyncedMessagesForConversation(conversationId: Long): List<InstantMessageData>

    /**
     * Get instant messages by:
     * 1. message text
     * 2. account that sent the message
     * 3. status.
     *
     * @param messageText   message text
     * @param senderAccount account that sent the message
     * @param msgStatus     status
     * @return found messages
     */
    @Query("SELECT Messages.* FROM Messages JOIN im_conversation_data ON Messages.conversationId = im_conversation_data._id WHERE message = :messageText AND accountId = :senderAccount AND Messages.status = :msgStatus")
    fun getInstantMessageByMessageTextAccountThatSentMessageAndItsStatus(messageText: String, senderAccount: String, msgStatus: Int): List<InstantMessageData>

    /**
     * Returns a single row; if several rows share an external id, Room returns the first one the
     * query yields.
     */
    @Query("SELECT * FROM Messages WHERE externalId = :externalId")
    fun getMessageByExternalId(externalId: String): InstantMessageData?

    @Transaction
    @Insert
    fun insert(item: InstantMessageData): Long

    /**
     * Update and delete match rows by primary key and return the number of rows affected, which is
     * 0 when none matched.
     */
    @Transaction
    @Update
    fun update(item: InstantMessageData): Int

    @Transaction
    @Update
    fun update(item: List<InstantMessageData>): Int

    @Transaction
    @Delete
    fun delete(item: InstantMessageData): Int

    @Transaction
    @Delete
    fun delete(items: List<InstantMessageData>): Int

    /**
     * Returns a single row in the same way as getMessageByExternalId.
     */
    @Query("SELECT * FROM Messages WHERE serverId = :serverId")
    fun getMessageByServerId(serverId: Long): InstantMessageData?

    @Query("DELETE FROM Messages WHERE conversationId=:conversationId")
    fun deleteMessagesForConversation(conversationId: Long)

    /**
     * Emits the total row count each time Messages is invalidated, so it works as a change signal
     * even when the count stays the same.
     */
    @Query("select count(_id) as cnt from Messages")
    fun trackAllMessageChanges(): Flowable<Int>

    @Query("select * from Messages where stableId = :stableId")
    fun getMessageByStableId(stableId: String): InstantMessageData?
}
