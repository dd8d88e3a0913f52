package com.lanvino.common.controller.im.roomdb

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.roomdb.entities.Message
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.flow.Flow

/**
 * Rooms of the chat room database, and the unread queries over their messages. Its
 * implementation, ChatRoomDao_Impl, is Room's generated code for these queries and is built on
 * the database by ChatRepoImpl:
 * insertRoom: INSERT OR REPLACE INTO rooms; deleteRoom / updateChatRoom by id;
 * updateChatTime: UPDATE rooms SET modTime = :time WHERE id = :roomId;
 * getAllRooms: SELECT * FROM rooms WHERE type IN (:types) ORDER BY modTime DESC;
 * getRoom / getRoomFlow: SELECT * FROM rooms WHERE id IS :id; getRoomIds: SELECT id FROM rooms;
 * getRoomsByName: SELECT * FROM rooms WHERE name = :name;
 * trackAllRoomChanges: SELECT 1 FROM rooms UNION SELECT 1 LIMIT 1;
 * getRoomByRoomKey: SELECT * FROM rooms WHERE chatKey IS :roomKey;
 * getNumberOfUnreadMessagesForChatRoom / getUnreadMessagesForChatRoom: messages with status in
 * (10, 12, 20), read != 1 and chatId = :chatRoomId;
 * getUnreadNotSwipedMessagesForChatRooms: status in (10, 20), chatType = -10, read = 0;
 * getUnreadNotSwipedGroupChatMessages: status in (10, 20), chatType = :chatType, read = 0;
 * getTextMessagesForChatRoomWithErrorStatus: status in (:statusArray), chatId = :chatRoomId,
 * chatType = -10, ORDER BY modificationTime;
 * getAllMessagesForChatIdAndType: chatId = :chatId AND chatType = :chatType.
 */
interface ChatRoomDao {
    fun insertRoom(chatRoom: ChatRoom): Long

    fun deleteRoom(room: ChatRoom): Int

    fun updateChatRoom(chatRoom: ChatRoom)

    fun updateChatTime(time: Long, roomId: Long)

    fun getAllRooms(types: List<Int>): Single<List<ChatRoom>>

    fun getRoom(id: Long): ChatRoom?

    fun getRoomFlow(id: Long): Flow<ChatRoom?>

    fun getRoomIds(): Flowable<List<Long>>

    fun getRoomsByName(name: String): Flow<List<ChatRoom>>

    fun trackAllRoomChanges(): Flowable<Int>

    fun getRoomByRoomKey(roomKey: String): ChatRoom?

    fun getNumberOfUnreadMessagesForChatRoom(chatRoomId: Long): Single<Int>

    fun getUnreadNotSwipedMessagesForChatRooms(): Single<List<Message>>

    fun getUnreadNotSwipedGroupChatMessages(chatType: ChatType): List<Message>

    fun getUnreadMessagesForChatRoom(chatRoomId: Long): Single<List<Message>>

    fun getTextMessagesForChatRoomWithErrorStatus(chatRoomId: Long, statusArray: IntArray): List<Message>

    fun getAllMessagesForChatIdAndType(chatId: Long, chatType: Long): List<Message>
}
