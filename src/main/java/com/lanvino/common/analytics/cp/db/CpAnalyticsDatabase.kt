/*
 * Defines the Room database for analytics statistics and builds it with the open-helper factory
 * supplied by Factories, plus two schema migrations. create binds an instance to the
 * analytics_new.db file. When an existing file is at schema version 1 or 2, Room applies
 * MIGRATION_1_2 and then MIGRATION_2_3 before the DAOs are used. The DAO properties are abstract,
 * so Room generates their implementations. Version 1 tables are dropped rather than converted, so
 * their rows do not survive the upgrade.
 */
package com.lanvino.common.analytics.cp.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanvino.common.mdm.Factories
import com.lanvino.common.util.Log

/**
 * Abstract so that Room can generate the concrete database class and the DAO getters.
 */
abstract class CpAnalyticsDatabase : RoomDatabase() {

    //region DAOs

    @get:Deprecated(message = "Using SDK for this data now.")
    abstract val accountStatsDao: AccountStatsDao

    @get:Deprecated(message = "Using SDK for this data now.")
    abstract val callDao: CallDao

    abstract val globalStatsDao: GlobalStatsDao
    abstract val userStatsDao: UserStatsDao

    //endregion

    //region Database migrations

    companion object {
        private const val DB_NAME = "analytics_new.db"

        fun create(context: Context): CpAnalyticsDatabase {
            // allowMainThreadQueries lets the DAOs be called from the UI thread without Room
            // throwing. Both migrations are registered so Room can chain them; for example, a
            // version 1 file goes from 1 to 2 and then from 2 to 3.
            return Room
                .databaseBuilder(
                    context,
                    CpAnalyticsDatabase::class.java,
                    DB_NAME,
                )
                .openHelperFactory(Factories.getDBFactory().sqLiteOpenHelperFactory)
                .allowMainThreadQueries()
                .addMigrations(
                    MIGRATION_1_2,
                    MIGRATION_2_3,
                )
                .build()
        }

        /**
         * Migration from version 1 to version 2, which replaces old tables by new ones.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Migration 1 -> 2 start")

                // The old tables and their index are dropped first. IF EXISTS keeps each drop from
                // failing when that table or index is absent in the file being upgraded.
                database.execSQL("DROP TABLE IF EXISTS miscData")
                database.execSQL("DROP TABLE IF EXISTS user")
                database.execSQL("DROP TABLE IF EXISTS account")
                database.execSQL("DROP TABLE IF EXISTS call")
                database.execSQL("DROP INDEX IF EXISTS idx_Misc_Name")

                // Unlike the other tables, this id is not AUTOINCREMENT, so the row id is either
                // supplied on insert or chosen by SQLite's ordinary rowid rules.
                database.execSQL("""
CREATE TABLE IF NOT EXISTS global_stats(
  id INTEGER PRIMARY KEY NOT NULL,

  installation_date INTEGER NOT NULL,
  client_launch_time INTEGER NOT NULL,

  successful_provision_attempts INTEGER NOT NULL,
  failed_provision_attempts INTEGER NOT NULL
)
""")

                // Room checks the migrated tables against the schema it expects, so the column
                // names, types and NOT NULL flags here must match the entities behind the DAOs.
                database.execSQL("""
CREATE TABLE IF NOT EXISTS user_stats(
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,

  username TEXT NOT NULL,

  report_period_start INTEGER NOT NULL,
  number_of_crashes INTEGER NOT NULL
)
""")

                database.execSQL("""
CREATE TABLE IF NOT EXISTS account_stats(
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,

  username TEXT NOT NULL,

  account_identifier TEXT NOT NULL,

  failed_registrations INTEGER NOT NULL,
  outgoing_ims INTEGER NOT NULL,
  incoming_ims INTEGER NOT NULL
)
""")

                // Yes/no fields such as is_incoming are INTEGER columns. failed_dialed_call_reason
                // is the only nullable column, so every other column must be given a value on
                // insert.
                database.execSQL("""
CREATE TABLE IF NOT EXISTS call(
  id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,

  username TEXT NOT NULL,
  account_identifier TEXT NOT NULL,

  call_start INTEGER NOT NULL,
  call_duration INTEGER NOT NULL,
  is_incoming INTEGER NOT NULL,
  call_successful INTEGER NOT NULL,
  failed_dialed_call_reason INTEGER,
  number_of_digits_dialed INTEGER NOT NULL,
  call_transfer INTEGER NOT NULL,
  local_conference INTEGER NOT NULL,
  max_conference_participants INTEGER NOT NULL,
  video_conference INTEGER NOT NULL,
  audio_in_codec TEXT NOT NULL,
  audio_out_codec TEXT NOT NULL,
  media_encryption TEXT NOT NULL,
  recorded_call INTEGER NOT NULL,

  bluetooth_device TEXT NOT NULL,
  usb_device TEXT NOT NULL,

  one_way_audio INTEGER NOT NULL,
  poor_network_quality_indicated INTEGER NOT NULL,
  data_network_type TEXT NOT NULL,
  network_ip_change INTEGER NOT NULL,

  video_out_device TEXT NOT NULL,
  video_out_codec TEXT NOT NULL,
  video_out_layout TEXT NOT NULL,
  video_out_width INTEGER NOT NULL,
  video_out_height INTEGER NOT NULL,

  video_in_codec TEXT NOT NULL,
  video_in_layout TEXT NOT NULL,
  video_in_width INTEGER NOT NULL,
  video_in_height INTEGER NOT NULL,

  vqm_report TEXT NOT NULL
)
                      """)

                Log.d("Migration 1 -> 2 end")
            }
        }

        /**
         * Adds the serial_number column to the call table.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("Migration 2 -> 3 start")
                try {
                    // SQLite requires a non-null default when adding a NOT NULL column, and that
                    // default is what the call rows already in the table receive.
                    database.execSQL("ALTER TABLE call ADD COLUMN serial_number TEXT NOT NULL DEFAULT ''")
                }
                catch (e: Exception) {
                    // An exception from the ALTER is logged and not rethrown, so migrate returns
                    // normally and Room still records the database as version 3.
                    Log.fail("Migration 2 -> 3 failed" ,e)
                }
                Log.d("Migration 2 -> 3 end")
            }
        }
    }

    //endregion
}
