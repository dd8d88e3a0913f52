/*
 * Opens the older SQLite call-log database and reads all its rows so they can be migrated as
 * CallLogDbMigrationHelper.CallLogParcel objects. getInstance first moves any copy of the file out
 * of device-protected storage, then creates one shared helper on first use. SQLiteOpenHelper calls
 * onCreate for a new file and onUpgrade for a file with an older version. onUpgrade applies schema
 * steps one after another, starting from the stored version. migrationReadLogs reads every row,
 * oldest first, and returns what it has read even if an error occurs.
 */
package com.lanvino.common.controller.commlog.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.lanvino.common.util.Log;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings({"JavadocReference", "RedundantSuppression"})
public class OldCallLogDbHelper extends SQLiteOpenHelper {
    /**
     * Table and database constants
     */
    public static final String DATABASE_NAME = "camm_logs_6.db";
    // SQLiteOpenHelper compares this with the version stored in the file to decide whether to call
    // onUpgrade. Raising it needs a matching branch at the end of onUpgrade.
    private static final int DATABASE_VERSION = 15;
    private static final String TABLE_NAME = "commlogs";

    public interface Constants {
        int CALL_INCOMING = 0;
        int CALL_OUTGOING = 1;
        int CALL_MISSED = 2;
        int VCCS_CALL = 3;
        String VCCS_HOSTED_COLLAB_TAG = "#HostedCollab";
    }

    // Extending BaseColumns supplies _ID, which onCreate uses as the INTEGER PRIMARY KEY.
    @SuppressWarnings("InterfaceIsType")
    private interface CallLogColumns extends BaseColumns {
        String COMMLOGS_CONTACT_ID = "commlog_contact_id";
        String NAME = "name";
        String NUMBER = "number";
        String NUMBER_TYPE = "number_type";
        String DTIME = "dtime";
        String ACTION = "action";
        String DURATION = "duration";
        String TRANSFER = "transfer";
        String CALLSTATUS = "callstat";
        String NEW = "newlog";
        String ACCOUNT = "account";
        String RECORDING_FILE = "recording_file";
        String FORWARDED_TO = "forwarded_to";
        String ACCOUNT_DOMAIN = "account_domain";
        String ACCOUNT_USERNAME = "account_username";
        String REMOTE_ACCOUNT_HOST = "remote_host";
        String USER = "user";
        String REMOTE_NAME = "remote_name";
    }

    private static OldCallLogDbHelper sInstance;

    // upgrade runs on every call, before the null check, so the file has been moved before the
    // helper first opens it. The helper keeps the application context, not the caller's context.
    static OldCallLogDbHelper getInstance(Context aContext) {
        upgrade(aContext);

        if (sInstance == null) {
            sInstance = new OldCallLogDbHelper(aContext.getApplicationContext());
        }
        return sInstance;
    }

    ArrayList<CallLogDbMigrationHelper.CallLogParcel> migrationReadLogs() {
        Log.d("migrationReadLogs - start!");
        final long startTime = System.currentTimeMillis();
        ArrayList<CallLogDbMigrationHelper.CallLogParcel> logs = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Null column and selection arguments mean all columns of all rows, sorted by dtime
        // ascending. try-with-resources closes the cursor on every path.
        try (Cursor c = db.query(TABLE_NAME, null, null, null, null, null, CallLogColumns.DTIME + " ASC")) {
            if (c != null) {
                // An empty table makes moveToFirst return false, and the method returns an empty
                // list.
                if (c.moveToFirst()) {
                    do {
                        CallLogDbMigrationHelper.CallLogParcel log = new CallLogDbMigrationHelper.CallLogParcel();
                        log.contactId = c.getString(c.getColumnIndex(CallLogColumns.COMMLOGS_CONTACT_ID));
                        log.name = c.getString(c.getColumnIndex(CallLogColumns.NAME));
                        log.number = c.getString(c.getColumnIndex(CallLogColumns.NUMBER));
                        log.numberType = c.getString(c.getColumnIndex(CallLogColumns.NUMBER_TYPE));
                        log.duration = c.getInt(c.getColumnIndex(CallLogColumns.DURATION));
                        log.dtime = c.getLong(c.getColumnIndex(CallLogColumns.DTIME));
                        log.action = c.getInt(c.getColumnIndex(CallLogColumns.ACTION));
                        log.transfer = c.getInt(c.getColumnIndex(CallLogColumns.TRANSFER));
                        log.callStatus = c.getInt(c.getColumnIndex(CallLogColumns.CALLSTATUS));
                        log.newLog = c.getInt(c.getColumnIndex(CallLogColumns.NEW));
                        log.account = c.getString(c.getColumnIndex(CallLogColumns.ACCOUNT));
                        log.recordingFile = c.getString(c.getColumnIndex(CallLogColumns.RECORDING_FILE));
                        log.forwardedTo = c.getString(c.getColumnIndex(CallLogColumns.FORWARDED_TO));
                        log.accDomain = c.getString(c.getColumnIndex(CallLogColumns.ACCOUNT_DOMAIN));
                        log.accUsername = c.getString(c.getColumnIndex(CallLogColumns.ACCOUNT_USERNAME));
                        log.remoteAccHost = c.getString(c.getColumnIndex(CallLogColumns.REMOTE_ACCOUNT_HOST));
                        log.user = c.getString(c.getColumnIndex(CallLogColumns.USER));
                        log.remoteName = c.getString(c.getColumnIndex(CallLogColumns.REMOTE_NAME));

                        logs.add(log);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception aE) {
            // Any exception while reading ends the loop. The error is logged without the
            // exception, and the rows read before the failure are still returned.
            Log.e("migrationReadLogs" + "- Error");
        }
        // Elapsed milliseconds since startTime, for logging only.
        Log.d("migrationReadLogs - end! time(ms): " + (System.currentTimeMillis() - startTime));

        return logs;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static void upgrade(Context aContext) {
        String databaseName = DATABASE_NAME;
        Context deviceContext = aContext.createDeviceProtectedStorageContext();
        File devDb = deviceContext.getDatabasePath(databaseName);
        if (devDb != null && devDb.exists()) {
            // A failed move is only logged. The helper then opens whatever is at the normal path,
            // or creates a new database there.
            boolean success = aContext.moveDatabaseFrom(deviceContext, databaseName);
            if (!success) {
                Log.w("upgrade" + "- Failed to migrate database: " + databaseName);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the complete current schema with every column, so a new database never runs any
        // onUpgrade step.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + CallLogColumns._ID + " INTEGER PRIMARY KEY,"
                + CallLogColumns.COMMLOGS_CONTACT_ID + " LONG,"
                + CallLogColumns.NAME + " TEXT,"
                + CallLogColumns.NUMBER + " TEXT,"
                + CallLogColumns.NUMBER_TYPE + " TEXT, "
                + CallLogColumns.DURATION + " INTEGER, "
                + CallLogColumns.DTIME + " INTEGER," + CallLogColumns.ACTION + " INTEGER,"
                + CallLogColumns.TRANSFER + " INTEGER,"
                + CallLogColumns.CALLSTATUS + " INTEGER,"
                + CallLogColumns.NEW + " INTEGER,"
                + CallLogColumns.ACCOUNT + " TEXT,"
                + CallLogColumns.RECORDING_FILE + " TEXT, "
                + CallLogColumns.FORWARDED_TO + " TEXT, "
                + CallLogColumns.ACCOUNT_DOMAIN + " TEXT, "
                + CallLogColumns.ACCOUNT_USERNAME + " TEXT, "
                + CallLogColumns.REMOTE_ACCOUNT_HOST + " TEXT, "
                + CallLogColumns.USER + " TEXT, "
                + CallLogColumns.REMOTE_NAME + " TEXT"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("Upgrading old call Log database from " +
                "version " + oldVersion + " to " + newVersion
        );

        // Very old schemas are dropped and rebuilt, which discards their rows. The early return
        // skips every later step because onCreate already has all columns.
        if (oldVersion < 3) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME + ";");
            onCreate(db);
            return;
        }

        // Applies only to exactly version 3; versions 4 and later already have the account column.
        if (oldVersion == 3) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.ACCOUNT + " TEXT" + " ;");
        }

        // The branches are separate ifs, not else-ifs, so an old database runs every later step in
        // order. For example, version 9 runs steps 10 through 15.
        if (oldVersion < 5) {
            upgradeFromVer4ToVer5(db);
        }

        // Re-adds the contact-id and transfer columns inside try/catch, so a column added by an
        // earlier step is logged as an SQLException and not fatal.
        if (oldVersion < 6) {
            upgradeFromVer5ToVer6(db);
            oldVersion = 6;
        }

        // Versions 6 and 7 both run this step.
        if (oldVersion < 8) {
            upgradeFromVer7ToVer8(db);
        }

        if (oldVersion < 9) {
            upgradeFromVer8ToVer9(db);
        }

        if (oldVersion < 10) {
            upgradeFromVer9ToVer10(db);
        }

        if (oldVersion < 11) {
            upgradeFromVer10ToVer11(db);
        }

        if (oldVersion < 12) {
            upgradeFromVer11ToVer12(db);
        }

        if (oldVersion < 13) {
            upgradeFromVer12ToVer13(db);
        }

        if (oldVersion < 14) {
            upgradeFromVer13ToVer14(db);
        }

        if (oldVersion < 15) {
            upgradeFromVer14ToVer15(db);
        }
    }

    // Private so that instances come only from getInstance.
    private OldCallLogDbHelper(Context aContext) {
        super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void upgradeFromVer4ToVer5(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.TRANSFER + " INTEGER;");
    }

    private void upgradeFromVer5ToVer6(SQLiteDatabase db) {
        // try and ignore adding columns
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.COMMLOGS_CONTACT_ID + " LONG;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer5ToVer6" + "- Catched exeption sql " + "COMMLOGS_CONTACT_ID");
        }

        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.TRANSFER + " INTEGER;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer5ToVer6" + "- Catched exception sql " + "TRANSFER");
        }
    }

    private void upgradeFromVer7ToVer8(SQLiteDatabase db) {
        // Removes call-log rows whose number is NULL. This step adds no column.
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + CallLogColumns.NUMBER + " IS NULL");
    }

    private void upgradeFromVer8ToVer9(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.RECORDING_FILE + " TEXT;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer8ToVer9" + "- Catched exeption sql " + "RECORDING_FILE");
        }
    }

    private void upgradeFromVer9ToVer10(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.FORWARDED_TO + " TEXT;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer9ToVer10" + "- Catched exeption sql " + "FORWARDED_TO");
        }
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.ACCOUNT_DOMAIN + " TEXT;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer9ToVer10" + "- Catched exeption sql " + "ACCOUNT_DOMAIN");
        }
    }

    private void upgradeFromVer10ToVer11(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.ACCOUNT_USERNAME + " TEXT;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer10ToVer11" + "- Catched exeption sql " + "ACCOUNT_USERNAME");
        }
    }

    private void upgradeFromVer11ToVer12(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.REMOTE_ACCOUNT_HOST + " TEXT;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer11ToVer12" + "- Catched exeption sql " + "REMOTE_ACCOUNT_HOST");
        }
    }

    private void upgradeFromVer12ToVer13(SQLiteDatabase db) {
        try {
            // Adds the same column as the 11-to-12 step. When that step has already run, SQLite
            // rejects the duplicate column and the catch logs it.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.REMOTE_ACCOUNT_HOST + " TEXT;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer12ToVer13" + "- add column " + CallLogColumns.REMOTE_ACCOUNT_HOST + ", already exists");
        }
    }

    private void upgradeFromVer13ToVer14(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.USER + " TEXT;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer13ToVer14" + "- add column " + CallLogColumns.USER + ", already exists");
        }
    }

    private void upgradeFromVer14ToVer15(SQLiteDatabase db) {
        try {
            // The last step; it brings a version 14 file up to the schema that onCreate builds for
            // DATABASE_VERSION 15.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CallLogColumns.REMOTE_NAME + " TEXT;");
        } catch (SQLException sqle) {
            Log.w("upgradeFromVer14ToVer15" + "- add column " + CallLogColumns.REMOTE_NAME + ", already exists");
        }
    }
}
