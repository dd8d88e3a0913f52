package com.lanvino.common.controller.im.roomdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lanvino.common.controller.im.roomdb.entities.Message
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Messages of the chat rooms. The read column holds the MessageReadState ordinal (1 = read);
 * unread room messages have status 10 (incoming), 12 (collab incoming) or 20 (local).
 */
@Dao
interface ChatMessageDao {

    @Insert
    fun insert(message: Message): Long

    @Update
    fun update(messages: List<Message>): Int

    @Delete
    fun delete(messages: List<Message>): Int

    @Query("SELECT * FROM messages WHERE id = :id")
    fun getById(id: Long): Message?

    @Query("SELECT * FROM messages WHERE externalId = :externalId LIMIT 1")
    fun getByExternalId(externalId: String): Message?

    @Query("SELECT * FROM messages WHERE stanzaId = :stanzaId LIMIT 1")
    fun getByStanzaId(stanzaId: String): Message?

    @Query("SELECT * FROM messages WHERE originId = :originId LIMIT 1")
    fun getByOriginId(originId: String): Message?

    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY creationTime DESC, id DESC LIMIT 1")
    fun getLastMessage(chatId: Long): Message?

    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY creationTime DESC, id DESC LIMIT 1")
    fun getLastMessageMaybe(chatId: Long): Maybe<Message>

    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY creationTime, id")
    fun getAllMessagesForChat(chatId: Long): Single<List<Message>>

    @Query("SELECT * FROM messages WHERE chatId = :chatId ORDER BY creationTime DESC, id DESC LIMIT :quantity OFFSET :offset")
    fun getMessagesWithOffset(chatId: Long, offset: Int, quantity: Int): List<Message>

    @Query("DELETE FROM messages WHERE chatId = :chatId")
    fun deleteMessagesForChat(chatId: Long)

    /**
     * The number of rooms of the given types with at least one unread message, again after every
     * change of the messages.
     */
    @Query("SELECT COUNT(DISTINCT messages.chatId) FROM messages JOIN rooms ON messages.chatId = rooms.id WHERE rooms.type IN (:roomTypes) AND messages.status IN (10, 12, 20) AND messages.read != 1")
    fun getUnreadThreadCount(roomTypes: List<Long>): Flowable<Int>

    /**
     * Messages of content that is shared through a link and not downloaded yet.
     */
    @Query("SELECT * FROM messages WHERE filePath LIKE 'content:%' AND isFileUpload = 0 AND status IN (10, 12)")
    fun getFileShareMessagesToDownload(): Flowable<List<Message>>

    /**
     * Emits after every change of the messages.
     */
    /** Unread messages of the chat whose notification was swiped away: 0 (unread, not swiped) -> 2 (unread, swiped). */
    @Query("UPDATE messages SET read = 2 WHERE chatId = :chatId AND read = 0")
    fun markSwiped(chatId: Long): Int

    @Query("SELECT COUNT(id) FROM messages")

    fun trackAllMessageChanges(): Flowable<Int>
}
