/*
 * Seeds the old database with one missed-call row through OldCallLogDbHelper and closes the
 * helper. It then reads the call log repository once and checks the copied row's fields and that
 * the old file is gone.
 */
package com.lanvino.common.controller.commlog.db

import android.content.ContentValues
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaApplication
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.modules.BriaGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * An update from the app's old call log database (camm_logs_6.db) keeps the history: its calls are
 * copied into the call log once and the old database is removed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class OldCallLogMigrationTest {

    @Test
    fun theOldCallHistoryIsCopiedOnceAndTheOldDatabaseRemoved() {
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()
        OldCallLogDbHelper.getInstance(app).writableDatabase.insert("commlogs", null, ContentValues().apply {
            put("number", "bob@127.0.0.1"); put("remote_name", "Bob"); put("callstat", 2); put("dtime", 1_700_000_000_000L)
            put("duration", 0); put("newlog", 1); put("account_username", "alice"); put("account_domain", "127.0.0.1")
            // The user column holds the current settings owner.
            put("remote_host", "127.0.0.1"); put("user", BriaGraph.settings.owner)
        })
        OldCallLogDbHelper.getInstance(app).close()
        // The file still exists at this point, so the copy has not run before the repository read
        // below.
        assertTrue(app.databaseList().contains(OldCallLogDbHelper.DATABASE_NAME))

        val calls = BriaGraph.callLogRepo.all.blockingFirst()
        // Exactly one call: the seeded row came across once, not duplicated.
        assertEquals(1, calls.size)
        assertEquals(CallType.MISSED, calls[0].callType)
        assertEquals("bob", calls[0].number)
        assertEquals("Bob", calls[0].remoteName)
        assertTrue(calls[0].unread)
        assertFalse(app.databaseList().contains(OldCallLogDbHelper.DATABASE_NAME))
    }
}
