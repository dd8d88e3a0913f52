/*
 * Exercises Settings against its SQLite storage: defaults, typed values, origins, observers,
 * transactions, the owner of user settings and encrypted strings. The shared instance from
 * Settings.get writes the database; reopened() builds a second instance over the same file to read
 * what was stored, as after a restart. Some tests reach past Settings with raw SQL on the settings
 * table (setting, data, data_type columns) to corrupt or inspect records, then check how a fresh
 * instance reads them.
 */
package com.lanvino.common.controller.settings.core

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import com.lanvino.common.controller.settings.branding.Variant
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin
import com.lanvino.common.controller.settings.core.storage.SettingsStorageSQLite
import com.lanvino.common.controller.settings.core.storage.SettingsStorageSQLiteDBHelper
import com.lanvino.common.util.CustomWebTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The plain Application keeps the app's start-up out of the tests; only Settings and its database
 * run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsTest {

    /**
     * Every Settings and the raw database helpers below use this one context, so they all share
     * the same database file.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    /** A second store over the same database, as after a restart. */
    private fun reopened() = Settings(app, SettingsStorageSQLite(app) { SettingData() })

    @Test
    fun readsDefaultsThenKeepsWrittenValuesAcrossARestart() {
        val settings = Settings.get(app)
        // defaults shipped in the asset, and the type's empty value for the others
        assertTrue(settings.getBool(ESetting.FeatureImps))
        // The logging level comes back as the enum type, read through the class passed in.
        assertEquals(ELoggingLevel.Normal, settings.getEnum<ELoggingLevel>(ESetting.LoggingLevel, ELoggingLevel::class.java))
        // 30 is the default value, yet contains is false, so a default does not count as a stored
        // setting.
        assertEquals(30, settings.getInt(ESetting.ProvisioningTimeoutSeconds))
        assertFalse(settings.contains(ESetting.ProvisioningTimeoutSeconds))

        settings.set(ESetting.ProvisioningTimeoutSeconds, 45)
        // The origin is kept with the value and is read back after the restart.
        settings.useOrigin(ESettingDataOrigin.User).set(ESetting.LoggingLevel, ELoggingLevel.Verbose)
        // A list of objects is stored and read back as a whole; the test compares only title and
        // index.
        settings.set(ESetting.CustomWebTabs, listOf(CustomWebTab().apply { title = "Intranet"; url = "http://127.0.0.1/"; index = 2 }))

        // Values must come from the database here, not from the first instance.
        val restarted = reopened()
        assertEquals(45, restarted.getInt(ESetting.ProvisioningTimeoutSeconds))
        assertEquals(ELoggingLevel.Verbose, restarted.getEnum<ELoggingLevel>(ESetting.LoggingLevel, ELoggingLevel::class.java))
        assertEquals(ESettingDataOrigin.User, restarted.getOrigin(ESetting.LoggingLevel))
        val tabs = restarted.getList<CustomWebTab>(ESetting.CustomWebTabs, CustomWebTab::class.java)!!
        assertEquals(listOf("Intranet" to 2), tabs.map { it.title to it.index })
    }

    @Test
    fun observersHearOnlyOfChangesToTheSettingsTheyWatch() {
        val settings = Settings.get(app)
        val heard = mutableListOf<Set<ESetting>>()
        val observer = ISettingsObserver { heard += it }
        // The observer is attached only for PlayRingtone, so changes to other settings are not
        // reported to it.
        settings.attachWeakObserver(observer, setOf(ESetting.PlayRingtone))

        settings.set(ESetting.Vibrate, false)          // not watched
        // Writing a value equal to the current one is not a change and sends no notice.
        settings.set(ESetting.PlayRingtone, true)      // the default already: no change
        settings.set(ESetting.PlayRingtone, false)
        val transaction = settings.startTransaction()
        transaction.set(ESetting.PlayRingtone, true)
        transaction.set(ESetting.Vibrate, true)
        // A transaction's writes are invisible until commitUpdates.
        assertFalse(settings.getBool(ESetting.PlayRingtone))   // not before the commit
        transaction.commitUpdates()
        settings.detachObserver(observer)
        settings.set(ESetting.PlayRingtone, false)

        // Two notices: the set to false, and the commit. The commit changed PlayRingtone and
        // Vibrate, yet the notice holds only the watched PlayRingtone, and the set after detaching
        // adds nothing.
        assertEquals(listOf(setOf(ESetting.PlayRingtone), setOf(ESetting.PlayRingtone)), heard)
        // The unwatched setting from the transaction was still written.
        assertTrue(settings.getBool(ESetting.Vibrate))
    }

    @Test
    fun userSettingsBelongToTheOwnerAndApplicationSettingsToAll() {
        val settings = Settings.get(app)
        var ownerChanges = 0
        val ownerObserver = ISettingsOwnerObserver { ownerChanges++ }
        settings.attachWeakOwnerObserver(ownerObserver)
        val changed = mutableListOf<Set<ESetting>>()
        val observer = ISettingsObserver { changed += it }
        settings.attachWeakObserver(observer)

        // HelpServerUrl is per owner, ItspServerUrl is shared; the test shows the difference after
        // the owner changes.
        settings.set(ESetting.HelpServerUrl, "http://127.0.0.1/default-help")       // a user setting
        settings.set(ESetting.ItspServerUrl, "http://127.0.0.1/itsp")               // an application setting
        val login = settings.startOwnerTransaction(app, "alice@example.com")
        login.set(ESetting.HelpServerUrl, "http://127.0.0.1/alice-help")
        // The owner transaction changes nothing before it is committed.
        assertEquals("http://127.0.0.1/default-help", settings.getStr(ESetting.HelpServerUrl))
        // Cleared so only the notices from the commit are checked.
        changed.clear()
        // The commit writes with the Provisioning origin and makes the given name the owner in one
        // step.
        login.useOrigin(ESettingDataOrigin.Provisioning).commitUpdatesAndSetOwner()

        assertEquals("alice@example.com", settings.getOwner())
        // One owner notice for the one change of owner.
        assertEquals(1, ownerChanges)
        assertTrue(changed.flatten().contains(ESetting.HelpServerUrl))
        assertEquals("http://127.0.0.1/alice-help", settings.getStr(ESetting.HelpServerUrl))
        // The shared setting keeps the value written before the owner existed.
        assertEquals("http://127.0.0.1/itsp", settings.getStr(ESetting.ItspServerUrl))
        // the owner in use is remembered
        assertEquals("alice@example.com", reopened().getOwner())

        // After setOwner with an empty name, the value written before the owner transaction is
        // read again and the owner observer fires a second time.
        settings.setOwner(app, "")
        assertEquals("http://127.0.0.1/default-help", settings.getStr(ESetting.HelpServerUrl))
        assertEquals(2, ownerChanges)
    }

    @Test
    fun encryptedStringsAreStoredEncryptedAndReadBackPlain() {
        Settings.get(app).set(ESetting.ItspServerPassword, "s3cret")
        val data = storedData("ItspServerPassword")
        // The stored data is neither the quoted string nor any text containing the plain value.
        assertNotEquals("\"s3cret\"", data)
        assertFalse(data!!.contains("s3cret"))
        // A fresh instance decrypts the stored data and gives back the plain string.
        assertEquals("s3cret", reopened().getStr(ESetting.ItspServerPassword))
    }

    @Test
    fun aStoredRecordThatNoLongerFitsItsSettingIsLeftAsItIsAndTheDefaultUsed() {
        // Both settings are written first so each has a stored record to spoil below.
        Settings.get(app).set(ESetting.ProvisioningTimeoutSeconds, 45)
        Settings.get(app).set(ESetting.MaxCallsAllowed, 2)
        database().use {
            // a type this version does not know, and data its type cannot read
            it.execSQL("UPDATE settings SET data_type = 'NOPE' WHERE setting = 'ProvisioningTimeoutSeconds'")
            // Turns the stored MaxCallsAllowed into a JSON string, which an integer setting cannot
            // read.
            it.execSQL("UPDATE settings SET data = '\"two\"' WHERE setting = 'MaxCallsAllowed'")
        }
        val restarted = reopened()
        // The record with the unknown type is ignored: 45 was stored, the default 30 is read;
        // MaxCallsAllowed likewise falls back to 4.
        assertEquals(30, restarted.getInt(ESetting.ProvisioningTimeoutSeconds))
        assertEquals(4, restarted.getInt(ESetting.MaxCallsAllowed))
        // The unreadable record stays in the database unchanged; reading did not rewrite it.
        assertEquals("NOPE", storedColumn("ProvisioningTimeoutSeconds", "data_type"))
    }

    @Test
    fun aLongSettingStoredAsNullReadsBackAsNull() {
        Settings.get(app).set(ESetting.AutoAnswerTimer, 5L)
        // Replaces the stored number with a JSON null.
        database().use { it.execSQL("UPDATE settings SET data = 'null' WHERE setting = 'AutoAnswerTimer'") }
        val restarted = reopened()
        assertNull(restarted.getStr(ESetting.AutoAnswerTimer))
        // getVar also gives null for that record, even with a Variant passed in.
        assertNull(restarted.getVar(ESetting.AutoAnswerTimer, Variant(7)))
    }

    /**
     * Opens the settings database file directly for reading and writing, outside Settings; callers
     * close it through use.
     */
    private fun database() = SQLiteDatabase.openDatabase(
        app.getDatabasePath(SettingsStorageSQLiteDBHelper.DATABASE_NAME).path, null, SQLiteDatabase.OPEN_READWRITE)

    private fun storedData(setting: String) = storedColumn(setting, "data")

    /**
     * The column name is put into the SQL text while the setting name is bound as a parameter; no
     * matching row gives null.
     */
    private fun storedColumn(setting: String, column: String): String? = database().use { db ->
        db.rawQuery("SELECT $column FROM settings WHERE setting = ?", arrayOf(setting)).use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
    }
}
