package com.lanvino.common.controller.im.roomdb

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomTypeConverters
import com.lanvino.common.controller.im.roomdb.entities.ChatTypeConverters
import com.lanvino.common.controller.im.roomdb.entities.Message
import com.lanvino.common.controller.im.roomdb.entities.MessageTypeConverters
import com.lanvino.common.controller.im.roomdb.entities.ReactionChatRoom
import com.lanvino.common.mdm.Factories

/**
 * The chat rooms of one settings owner, their messages and reactions, in "chatrooms{owner}.db".
 * The rooms are read and written through ChatRoomDao_Impl, built on this database.
 */
@Database(entities = [ChatRoom::class, Message::class, ReactionChatRoom::class], version = 1, exportSchema = false)
@TypeConverters(ChatRoomTypeConverters::class, ChatTypeConverters::class, MessageTypeConverters::class)
abstract class ChatDatabase : RoomDatabase() {

    abstract val messageDao: ChatMessageDao
    abstract val reactionChatRoomDao: ReactionChatRoomDao

    /**
     * Built once per database; the generated code needs no more than the database itself.
     */
    val chatRoomDao: ChatRoomDao by lazy { ChatRoomDao_Impl(this) }

    companion object {
        private const val DB_NAME = "chatrooms{%s}.db"

        fun create(context: Context, owner: String): ChatDatabase {
            val name = if (TextUtils.isEmpty(owner)) "chatrooms.db" else String.format(DB_NAME, owner)
            return Room
                .databaseBuilder(context, ChatDatabase::class.java, name)
                .openHelperFactory(Factories.getDBFactory().sqLiteOpenHelperFactory)
                .allowMainThreadQueries()
                .build()
        }
    }
}
