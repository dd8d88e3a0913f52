/*
 * Defines the Room database that stores call log entries and their pending remote sync requests,
 * at schema version 10. Two companion factories build it. Both use the same open helper factory
 * and the full migration chain from 1 to 10. After building, both pass the call log DAO and the
 * settings to CallLogRoomDbMigrationHelper, which decides whether to import data from an older
 * store. Every migration catches and logs its own exceptions, so Room moves on to the next step
 * instead of aborting the upgrade. Callers reach the tables only through the abstract DAO getters,
 * and release the database with destroy.
 */
package com.lanvino.common.controller.calllog.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.TypeConverters
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanvino.common.controller.calllog.db.calllogapi.CallLogApiDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogBaseDao
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallTypeConverter
import com.lanvino.common.controller.calllog.db.calllogtable.HardDelete
import com.lanvino.common.controller.calllog.db.calllogtable.SoftDelete
import com.lanvino.common.controller.calllog.db.migration.CallLogRoomDbMigrationHelper
import com.lanvino.common.controller.calllog.db.synctable.ActionConverter
import com.lanvino.common.controller.calllog.db.synctable.SyncDao
import com.lanvino.common.controller.calllog.db.synctable.SyncEntity
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.mdm.Factories
import com.lanvino.common.util.Log

/**
 * Version 10 is the end of the migration chain. Raising it needs a new Migration registered in
 * both builders, because neither builder configures a destructive fallback and Room rejects a
 * version with no migration path. The two type converters let Room store the call type and sync
 * action fields.
 */
@Database(entities = [CallLogEntity::class, SyncEntity::class], version = 10, exportSchema = false)
@TypeConverters(CallTypeConverter::class, ActionConverter::class)
abstract class CallLogDatabase: RoomDatabase() {

	companion object {

		/**
		 * Like create, but it also registers the caller's open/create callback and turns off
		 * Room's check that forbids queries on the main thread. The old-database import in the
		 * also block runs on every call, after build returns.
		 */
		fun get(context: Context, callback: RoomDatabase.Callback, settings: Settings): CallLogDatabase {
			return Room.databaseBuilder(context.applicationContext, CallLogDatabase::class.java, DATABASE_NAME)
				.openHelperFactory(Factories.getDBFactory().sqLiteOpenHelperFactory)
				.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10)
				.addCallback(callback)
				.allowMainThreadQueries()
				.build()
				.also { db -> CallLogRoomDbMigrationHelper.tryToMigrateFromOldDatabaseIfNecessary(context, db.callLogDao(), settings) }
		}

		/**
		 * Both builders open this same file, so instances from get and create share one on-disk
		 * database.
		 */
		private const val DATABASE_NAME = "calllog.db"

		// Renames the recordPath column to recordFileName by rebuilding the table
		private val MIGRATION_1_2 = object: Migration(1, 2) {

			private val TABLE_NAME_TMP = "calllog_tmp"
			private val TABLE_SCHEMA = "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, number TEXT NOT NULL, callType TEXT " +
				"NOT NULL, date INTEGER NOT NULL, durationSeconds INTEGER NOT NULL, provisioningUser TEXT NOT NULL, " +
				"accountId INTEGER NOT NULL, accountUsername TEXT NOT NULL, accountDomain TEXT NOT NULL, remoteDomain " +
				"TEXT NOT NULL, remoteName TEXT NOT NULL, recordFileName TEXT NOT NULL, forwardedTo TEXT NOT NULL, " +
				"hostedCollab INTEGER NOT NULL, externalId TEXT NOT NULL, unread INTEGER NOT NULL"
			private val TABLE_COLUMNS = "id, number, callType, date, durationSeconds, provisioningUser, accountId, accountUsername, " +
				"accountDomain, remoteDomain, remoteName, recordFileName, forwardedTo, hostedCollab, externalId, unread"
			private val AFFECTED_COLUMN_NAME_OLD = "recordPath"
			private val AFFECTED_COLUMN_NAME_NEW = "recordFileName"
			// TABLE_COLUMNS_OLD is derived from TABLE_COLUMNS by string replacement, so the SELECT
			// list matches the INSERT list position by position. For example, "...remoteName,
			// recordFileName, forwardedTo..." becomes "...remoteName, recordPath, forwardedTo...".
			// The old column's values therefore land in recordFileName.
			private val TABLE_COLUMNS_OLD = TABLE_COLUMNS.replace(AFFECTED_COLUMN_NAME_NEW, AFFECTED_COLUMN_NAME_OLD)

			override fun migrate(database: SupportSQLiteDatabase) {
				Log.d("Migration 1 -> 2 start...")
				try {
					// A WHERE 0 query returns no rows, but the cursor still reports the table's
					// column names, so it works as a cheap schema probe. If the probe throws, the
					// error is only logged and the rebuild below is still attempted.
					val columnNames = database.query("SELECT * FROM calllog WHERE 0").use { it.columnNames }
					val exists = columnNames.contains(AFFECTED_COLUMN_NAME_OLD)
					if (!exists) {
						Log.d("Migration 1 -> 2 current schema already in proper format, nothing to do")
						return
					}
				} catch (e: Exception) {
					Log.e("Migration 1 -> 2 something went wrong", e)
				}

				// The rename, create, copy and drop run in one transaction. If any step throws,
				// setTransactionSuccessful is skipped and endTransaction rolls everything back,
				// which leaves the original calllog table intact.
				database.beginTransaction()
				try {
					database.execSQL("ALTER TABLE calllog RENAME TO " + TABLE_NAME_TMP)
					database.execSQL("CREATE TABLE calllog(" + TABLE_SCHEMA + ")")
					// The id column is copied too, so existing rows keep their primary keys across
					// the rebuild.
					database.execSQL("INSERT INTO calllog(" + TABLE_COLUMNS + ") SELECT " + TABLE_COLUMNS_OLD + " FROM " + TABLE_NAME_TMP)
					database.execSQL("DROP TABLE $TABLE_NAME_TMP")
					Log.d("Migration 1 -> 2 done successfully")
					database.setTransactionSuccessful()
				} catch (e: Exception) {
					Log.e("Migration 1 -> 2 something went wrong", e)
				} finally {
					database.endTransaction()
				}
			}
		}

		val MIGRATION_2_3 = object: Migration(2, 3) {

			override fun migrate(database: SupportSQLiteDatabase) {
				try {
					// SQLite only accepts ADD COLUMN ... NOT NULL when a default is given.
					// Existing rows receive that default.
					database.execSQL("ALTER TABLE calllog ADD COLUMN uniqueId TEXT NOT NULL DEFAULT ''")
					database.execSQL("ALTER TABLE calllog ADD COLUMN serverId INTEGER NOT NULL DEFAULT ''")
					database.execSQL("ALTER TABLE calllog ADD COLUMN syncRevision INTEGER NOT NULL DEFAULT ''")
					Log.d("Migration 2 -> 3 done successfully")
				} catch (e: Exception) {
					Log.e("Migration 2 -> 3 something went wrong", e)
				}
			}
		}

		val MIGRATION_3_4 = object: Migration(3, 4) {

			override fun migrate(database: SupportSQLiteDatabase) {
				try {
					database.execSQL("ALTER TABLE calllog ADD COLUMN deviceName TEXT NOT NULL DEFAULT ''")
					Log.d("Migration 3 -> 4 done successfully")
				} catch (e: Exception) {
					Log.e("Migration 3 -> 4 something went wrong", e)
				}
			}
		}

		val MIGRATION_4_5 = object: Migration(4, 5) {

			override fun migrate(database: SupportSQLiteDatabase) {
				Log.d("Migration 4 -> 5 start")
				try {
					// Existing rows get deleted = 0, so all entries present before the upgrade
					// start out as not deleted.
					database.execSQL("ALTER TABLE calllog ADD COLUMN deleted INTEGER NOT NULL DEFAULT '0'")
					Log.d("Migration 4 -> 5 done successfully")
				} catch (e: Exception) {
					Log.e("Migration 4 -> 5 failed.", e)
				}
			}
		}

		val MIGRATION_5_6 = object: Migration(5, 6) {

			override fun migrate(database: SupportSQLiteDatabase) {
				Log.d("Migration 5 -> 6 start")
				try {
					// action is back-quoted because ACTION is an SQLite keyword. When SQLite
					// foreign key enforcement is on, ON DELETE CASCADE removes a call's sync
					// requests as soon as its calllog row is deleted.
					database.execSQL(
						"CREATE TABLE remote_sync_requests(\n" +
							"                                sync_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
							"                                call_log_id INTEGER NOT NULL,\n" +
							"                                request_id INTEGER NOT NULL,\n" +
							"                                `action` TEXT NOT NULL,\n" +
							"                                try_count INTEGER NOT NULL,\n" +
							"                                FOREIGN KEY(`call_log_id`) REFERENCES `calllog`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
							"                                )"
					)
					Log.d("Migration 5 -> 6 done successfully")
				} catch (e: Exception) {
					Log.e("Migration 5 -> 6 failed.", e)
				}
			}
		}

		val MIGRATION_6_7 = object: Migration(6, 7) {

			override fun migrate(database: SupportSQLiteDatabase) {
				Log.d("Migration 6 -> 7 start")
				try {
					// IF NOT EXISTS lets this step succeed even when the table is already present.
					database.execSQL(
						"CREATE TABLE IF NOT EXISTS ptt_call_log(\n" +
							"                                id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
							"                                owner TEXT NOT NULL,\n" +
							"                                sessionType TEXT NOT NULL,\n" +
							"                                callType TEXT NOT NULL,\n" +
							"                                createdAt INTEGER NOT NULL,\n" +
							"                                remoteId TEXT NOT NULL,\n" +
							"                                remoteDisplayName TEXT NOT NULL,\n" +
							"                                seen INTEGER NOT NULL\n" +
							"                                )"
					)

					Log.d("Migration 6 -> 7 done successfully")
				} catch (e: Exception) {
					Log.e("Migration 6 -> 7 failed.", e)
				}
			}
		}

		val MIGRATION_7_8 = object : Migration(7, 8) {

			override fun migrate(database: SupportSQLiteDatabase) {
				Log.d("Migration 7 -> 8 start")
				try {
					database.execSQL("ALTER TABLE calllog ADD COLUMN videoCall INTEGER NOT NULL DEFAULT '0'")
					Log.d("Migration 7 -> 8 done successfully")
				} catch (e: Exception) {
					Log.e("Migration 7 -> 8 failed", e)
				}
			}
		}

		val MIGRATION_8_9 = object : Migration(8, 9) {

			override fun migrate(database: SupportSQLiteDatabase) {
				Log.d("Migration 8 -> 9 start")
				try {
					database.execSQL("ALTER TABLE calllog ADD COLUMN forwardingParty TEXT NOT NULL DEFAULT ''")
					Log.d("Migration 8 -> 9 done successfully")
				} catch (e: Exception) {
					Log.e("Migration 8 -> 9 failed", e)
				}
			}
		}

		val MIGRATION_9_10 = object: Migration(9, 10) {

			override fun migrate(database: SupportSQLiteDatabase) {
				Log.d("Migration 9 -> 10 start")
				try {
					// ptt_call_log is not among the declared entities, so it is removed here. If
					// it is missing, DROP TABLE throws, and the exception is caught and logged.
					database.execSQL("DROP TABLE ptt_call_log")
					Log.d("Migration 9 -> 10 done successfully")
				} catch (e: Exception) {
					Log.e("Migration 9 -> 10 failed.", e)
				}
			}
		}

		/**
		 * Same build as get, but without a callback and without allowMainThreadQueries. Room's
		 * main-thread check therefore stays active on instances built here.
		 */
		fun create(context: Context, settings: Settings): CallLogDatabase {
			return Room.databaseBuilder(context.applicationContext, CallLogDatabase::class.java, DATABASE_NAME)
				.openHelperFactory(Factories.getDBFactory().sqLiteOpenHelperFactory)
				.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10)
				.build()
				.also { it -> CallLogRoomDbMigrationHelper.tryToMigrateFromOldDatabaseIfNecessary(context, it.callLogDao(), settings) }
		}
	}

	/**
	 * Room generates the implementations of these getters. Each getter gives access to the tables
	 * of this one database.
	 */
	abstract fun callLogDao(): CallLogBaseDao
	abstract fun softDeleteDao(): SoftDelete
	abstract fun hardDeleteDao(): HardDelete
	abstract fun syncDao(): SyncDao
	abstract fun apiDao(): CallLogApiDao

	/**
	 * Closes the underlying database. After this, the DAOs obtained from this instance can no
	 * longer run queries.
	 */
	fun destroy() = close()

}
