/*
 * Defines the Room database that stores IM conversations, messages, sync requests and reactions at
 * schema version 10, and builds one instance per owner. create derives a file name from the owner
 * and plugs in the open-helper factory from Factories. It also permits queries on the main thread
 * and registers the migrations, so a file at any version from 1 upward is upgraded step by step.
 * The migrations form an unbroken chain, each moving the schema one version forward, and Room runs
 * the ones needed between the file's version and 10 in order.
 */
package com.lanvino.common.controller.im.storiodb

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.storiodb.entities.ReactionData
import com.lanvino.common.controller.im.storiodb.sync.ImSyncDao
import com.lanvino.common.controller.im.storiodb.sync.ImSyncRequest
import com.lanvino.common.kotlin.addMigrationsList
import com.lanvino.common.mdm.Factories
import com.lanvino.common.util.Log

/**
 * Raising the version needs a matching Migration in allMigrations; create configures no
 * destructive fallback, so Room refuses to open an older file that no migration path reaches.
 * exportSchema is off, so no schema file is written.
 */
@Database(entities = [ImConversationData::class, InstantMessageData::class, ImSyncRequest::class, ReactionData::class], version = 10, exportSchema = false)
abstract class ImDatabase : RoomDatabase() {

    abstract val conversationDao: ImConversationDao
    abstract val messageDao: InstantMessageDao
    abstract val syncDao: ImSyncDao
    abstract val reactionDao: ReactionDao

    companion object {

        /**
         * %s is replaced by the owner, and the text before { serves as the base name when there is
         * no owner.
         */
        private const val DB_NAME = "messages{%s}.db"

        /**
         * Adds a name/value table in which a duplicate Name replaces the existing row through the
         * ON CONFLICT REPLACE constraint; MIGRATION_6_7 drops this table again.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Start.")
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS im_meta(
                      _id INTEGER PRIMARY KEY,
                      Name TEXT NOT NULL ON CONFLICT ABORT, 
                      Value TEXT NOT NULL UNIQUE, 
                      CONSTRAINT ImMetaNameConstraint UNIQUE(Name) ON CONFLICT REPLACE)
                      """)
                Log.d("End.")
            }
        }

        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Start.")
                // Rows that already exist get swiped 0 from the column default.
                database.execSQL("ALTER TABLE Messages ADD COLUMN swiped INTEGER DEFAULT 0")
                Log.d("End.")
            }
        }

        /**
         * Rebuilds Messages because SQLite cannot add NOT NULL to existing columns with ALTER
         * TABLE; the data is copied into a new table, which is then renamed.
         */
        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Create new table.")

                // This must run before the copy: new_Messages declares syncRev NOT NULL, so any
                // NULL left here would make the INSERT ... SELECT fail.
                database.execSQL("""
                   UPDATE Messages
                   SET syncRev = 0
                   WHERE syncRev IS NULL
                """)

                database.execSQL("""CREATE TABLE new_Messages (
                        _id INTEGER PRIMARY KEY NOT NULL,
                        conversationId INTEGER NOT NULL, 
                        status INTEGER NOT NULL, 
                        time INTEGER NOT NULL,
                        modTime INTEGER NOT NULL, 
                        message TEXT NOT NULL, 
                        externalId TEXT NOT NULL, 
                        deleted INTEGER NOT NULL, 
                        error INTEGER NOT NULL, 
                        serverId INTEGER NOT NULL,
                        xmppThreadId TEXT,
                        syncRev INTEGER NOT NULL,
                        remoteAddress TEXT NOT NULL,
                        fileTransferState INTEGER NOT NULL,
                        filePath TEXT, 
                        fileSize INTEGER NOT NULL,
                        swiped INTEGER NOT NULL)""".trimMargin())

                Log.d("Move data.")
                database.execSQL("""
INSERT INTO new_Messages (_id, conversationId, status, time, modTime, message, externalId, deleted, error, serverId, xmppThreadId, 
  syncRev, remoteAddress, fileTransferState, filePath, fileSize, swiped) 
SELECT                    _id, conversationId, status, time, modTime, message, externalId, deleted, error, serverId, xmppThreadId, 
  syncRev, remoteAddress, fileTransferState, filePath, fileSize, swiped FROM Messages""")

                Log.d("Drop old table.")
                // Dropping the old table also drops its indexes, which is why the
                // conversationId/time index is created again after the rename.
                database.execSQL("DROP TABLE Messages")

                Log.d("Rename table.")
                database.execSQL("ALTER TABLE new_Messages RENAME TO Messages")

                Log.d("Creating messages index.")
                database.execSQL("CREATE INDEX IF NOT EXISTS index_Messages_conversationId_time ON Messages (conversationId, time)")

                Log.d("End.")
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Migration 4 -> 5 started")
                // Creates the table for the ImSyncRequest entity listed in @Database.
                database.execSQL("""
                   CREATE TABLE sync_requests (
                    id INTEGER PRIMARY KEY NOT NULL,
                    record_id INTEGER NOT NULL,
                    request_id INTEGER NOT NULL,
                    record_type TEXT NOT NULL,
                    request_type TEXT NOT NULL,
                    try_count INTEGER NOT NULL
                   )
                """)
                Log.d("Migration executed successful")
            }

        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Migration 5 -> 6 started")
                // SQLite only accepts a new NOT NULL column when it has a non-null default;
                // existing rows get 0.
                database.execSQL("ALTER TABLE Messages ADD COLUMN isFileUpload INTEGER DEFAULT 0 NOT NULL")
                Log.d("Migration executed successfully.")
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Migration 6 -> 7 started")
                database.execSQL("DROP TABLE im_meta")
                Log.d("Migration executed successfully.")
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Migration 7 -> 8 started")
                // Both time columns start at 0 for rows that already exist.
                database.execSQL("ALTER TABLE Messages ADD COLUMN timeDelivered INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE Messages ADD COLUMN timeSeen INTEGER DEFAULT 0 NOT NULL")
                Log.d("Migration executed successfully.")
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Migration 8 -> 9 started")
                // Creates the table for the ReactionData entity; IF NOT EXISTS lets this step run
                // on a file that already has the table.
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS reaction (
                        _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        externalId TEXT NOT NULL,
                        remoteAddress TEXT NOT NULL,
                        value TEXT NOT NULL,
                        messageId TEXT NOT NULL,
                        xmppThreadId TEXT NOT NULL,
                        time INTEGER NOT NULL,
                        ms INTEGER NOT NULL,
                        message INTEGER NOT NULL,
                        isDelayedDelivery INTEGER NOT NULL
                    )
                """)
                Log.d("Migration 8 -> 9 completed.")
            }
        }

        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Migration 9 -> 10 started")
                database.execSQL("ALTER TABLE Messages ADD COLUMN userDeleted INTEGER DEFAULT 0 NOT NULL")
                database.execSQL("ALTER TABLE Messages ADD COLUMN edited INTEGER DEFAULT 0 NOT NULL")
                // Rows that already exist get userDeleted and edited set to 0 and stableId set to
                // empty text from the defaults.
                database.execSQL("ALTER TABLE Messages ADD COLUMN stableId TEXT DEFAULT '' NOT NULL")
                Log.d("Migration 9 -> 10 executed successfully.")
            }

        }

        /**
         * Because this is a getter, each read builds a fresh list from the same Migration objects,
         * ordered along the version chain.
         */
        val allMigrations: List<Migration>
            get() = listOf(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10)

        /**
         * An empty owner gives "messages.db", while owner "abc" gives "messages{abc}.db", so each
         * owner has a separate file.
         */
        private fun getDbName(owner: String): String {
            return if (TextUtils.isEmpty(owner)) {
                val dbname = DB_NAME.substring(0, DB_NAME.indexOf("{"))
                "$dbname.db"
            } else String.format(DB_NAME, owner)
        }

        /**
         * Each call builds a new Room instance that the caller must close when done, as
         * OwnedImDatabase does on an owner change.
         */
        fun create(context: Context, owner: String): ImDatabase {
            return Room
                .databaseBuilder(context, ImDatabase::class.java, getDbName(owner))
                .openHelperFactory(Factories.getDBFactory().sqLiteOpenHelperFactory)
                .allowMainThreadQueries()
                .addMigrationsList(allMigrations)
                .build()
        }
    }

}
