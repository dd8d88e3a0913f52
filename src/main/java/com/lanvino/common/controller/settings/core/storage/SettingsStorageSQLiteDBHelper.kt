/*
 * Keeps setting records in one SQLite table through Android's SQLiteOpenHelper, with a UNIQUE
 * constraint allowing one row per owner and setting name. Reads run a query and turn each cursor
 * row into a record made by the supplied factory. Writes and deletes take lists and run each list
 * inside one transaction. The companion get keeps one helper per application context, so callers
 * share it rather than building their own.
 */
package com.lanvino.common.controller.settings.core.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log

/**
 * The settings database: one table with a row per setting and owner. Application settings have
 * the owner "". Rows keep the value as text beside its type id and origin.
 */
class SettingsStorageSQLiteDBHelper private constructor(
    context: Context,
    private val mSettingDataFactory: ISettingDataFactory
) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // The UNIQUE pair of owner and setting lets write replace a row instead of adding a second
        // one, and lets read by setting and owner expect at most one row.
        db.execSQL(
            "CREATE TABLE $TABLE (" +
                    "$COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$COL_OWNER TEXT NOT NULL, " +
                    "$COL_SETTING TEXT NOT NULL, " +
                    "$COL_OWNER_TYPE TEXT, " +
                    "$COL_DATA TEXT, " +
                    "$COL_DATA_TYPE TEXT, " +
                    "$COL_ORIGIN TEXT, " +
                    "UNIQUE ($COL_OWNER, $COL_SETTING))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only one version so far.
    }

    /**
     * Matches the stored setting column against the enum's name; because of the UNIQUE key the
     * query yields zero or one row, and null means there is no row.
     */
    fun read(setting: ESetting, owner: String): SettingDataRecord? =
        query("$COL_SETTING = ? AND $COL_OWNER = ?", arrayOf(setting.name, owner)).firstOrNull()

    /**
     * When the owner is "" itself the OR clause would name the same owner twice, so the plain
     * clause is used; for owner "u1" with includeAppSettings the result holds the rows of u1 and
     * of "", ordered by id.
     */
    fun read(owner: String, includeAppSettings: Boolean): MutableList<SettingDataRecord> =
        if (includeAppSettings && owner != APPLICATION_OWNER) {
            query("$COL_OWNER = ? OR $COL_OWNER = ?", arrayOf(owner, APPLICATION_OWNER))
        } else {
            query("$COL_OWNER = ?", arrayOf(owner))
        }

    fun readAll(): MutableList<SettingDataRecord> = query(null, null)

    /**
     * A null selection and null args select every row. Rows come in ascending id order, which is
     * insertion order, except that a replaced row gets a new, higher id.
     */
    private fun query(selection: String?, args: Array<String>?): MutableList<SettingDataRecord> {
        val records = ArrayList<SettingDataRecord>()
        readableDatabase.query(TABLE, null, selection, args, null, null, "$COL_ID ASC").use { cursor ->
            while (cursor.moveToNext()) {
                records.add(toRecord(cursor))
            }
        }
        return records
    }

    /**
     * Columns are looked up by name, so the column order of the table does not matter; a NULL
     * column gives a null string, and a missing column throws.
     */
    private fun toRecord(cursor: Cursor): SettingDataRecord {
        val record = mSettingDataFactory.createSettingDataRecord()
        record.id = cursor.getLong(cursor.getColumnIndexOrThrow(COL_ID))
        record.owner = cursor.getString(cursor.getColumnIndexOrThrow(COL_OWNER))
        record.settingStr = cursor.getString(cursor.getColumnIndexOrThrow(COL_SETTING))
        record.ownerTypeStr = cursor.getString(cursor.getColumnIndexOrThrow(COL_OWNER_TYPE))
        record.data = cursor.getString(cursor.getColumnIndexOrThrow(COL_DATA))
        record.dataTypeId = cursor.getString(cursor.getColumnIndexOrThrow(COL_DATA_TYPE))
        record.originStr = cursor.getString(cursor.getColumnIndexOrThrow(COL_ORIGIN))
        return record
    }

    /** Inserts the record, or replaces the row of the same setting and owner. */
    fun write(record: SettingDataRecord) {
        write(listOf(record))
    }

    /**
     * All records share one transaction. If any insert throws, setTransactionSuccessful is never
     * reached and endTransaction rolls back the whole list.
     */
    fun write(records: List<SettingDataRecord>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (record in records) {
                // Both columns are NOT NULL and together form the key, so such a record is logged
                // and skipped while the rest of the batch still goes in.
                if (record.settingStr == null || record.owner == null) {
                    Log.e("write - record without setting or owner: $record")
                    continue
                }
                val values = ContentValues()
                values.put(COL_OWNER, record.owner)
                values.put(COL_SETTING, record.settingStr)
                values.put(COL_OWNER_TYPE, record.ownerTypeStr)
                values.put(COL_DATA, record.data)
                values.put(COL_DATA_TYPE, record.dataTypeId)
                values.put(COL_ORIGIN, record.originStr)
                // CONFLICT_REPLACE deletes the row with the same owner and setting and inserts a
                // new one, so the row's id changes. The call returns -1 on failure, and the record
                // then keeps its old id.
                val id = db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
                if (id != -1L) {
                    record.id = id
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Deletes the row of the record's setting and owner, or else of its id. */
    fun delete(record: SettingDataRecord) {
        delete(listOf(record))
    }

    fun delete(records: List<SettingDataRecord>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (record in records) {
                // The owner and setting pair finds the row even after a replacement has given it a
                // new id. The id is used only when the pair is incomplete, and a record with
                // neither is passed over.
                if (record.settingStr != null && record.owner != null) {
                    db.delete(TABLE, "$COL_SETTING = ? AND $COL_OWNER = ?", arrayOf(record.settingStr, record.owner))
                } else if (record.id != null && record.id != 0L) {
                    db.delete(TABLE, "$COL_ID = ?", arrayOf(record.id.toString()))
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun deleteAll() {
        writableDatabase.delete(TABLE, null, null)
    }

    /**
     * The distinct query returns each owner once, with "" included when application settings
     * exist.
     */
    fun getOwners(): MutableSet<String> {
        val owners = HashSet<String>()
        readableDatabase.query(true, TABLE, arrayOf(COL_OWNER), null, null, null, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                owners.add(cursor.getString(0))
            }
        }
        return owners
    }

    companion object {
        const val DATABASE_NAME = "settings.db"
        private const val DATABASE_VERSION = 1
        private const val TABLE = "settings"
        private const val COL_ID = "_id"
        private const val COL_OWNER = "owner"
        private const val COL_SETTING = "setting"
        private const val COL_OWNER_TYPE = "owner_type"
        private const val COL_DATA = "data"
        private const val COL_DATA_TYPE = "data_type"
        private const val COL_ORIGIN = "origin"

        /** The owner of the application's own settings. */
        const val APPLICATION_OWNER = ""

        private var sInstance: SettingsStorageSQLiteDBHelper? = null
        private var sContext: Context? = null

        /** The one helper of the application the context belongs to. */
        @JvmStatic
        @Synchronized
        fun get(context: Context, factory: ISettingDataFactory): SettingsStorageSQLiteDBHelper? {
            val appContext = context.applicationContext ?: context
            // A new helper is built only on the first call or when a different application context
            // arrives; while the instance is reused, later factory arguments are ignored.
            if (sInstance == null || sContext !== appContext) {
                sInstance = SettingsStorageSQLiteDBHelper(appContext, factory)
                sContext = appContext
            }
            return sInstance
        }
    }
}
