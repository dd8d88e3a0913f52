/*
 * Checks Log's level filter and its move from the regular file to the backup file, reading the
 * files written under filesDir. The logging level is global, so it is set back to Normal after
 * each test.
 */
package com.lanvino.common.util

import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaApplication
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.branding.ELoggingLevel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** The rules of the app's log files: the level filter, and the move to the backup file when full. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class LogTest {

    private val app = ApplicationProvider.getApplicationContext<BriaApplication>()

    @After
    fun resetLevel() = Log.setLoggingLevel(ELoggingLevel.Normal)

    private fun regularLog(): String {
        Log.getFileListRegular(app)
        return File(app.filesDir, Log.getFileName()).readText()
    }

    @Test
    fun basicLevelKeepsInfoAndDropsDebug() {
        // At Basic, debug lines are dropped and info lines kept.
        Log.setLoggingLevel(ELoggingLevel.Basic)
        Log.d("LogTest", "debug line")
        Log.i("LogTest", "info line")

        val text = regularLog()
        assertFalse(text.contains("debug line"))
        assertTrue(text.contains("info line"))
    }

    /**
     * Writes 5121 lines of 1024 characters, so the regular file passes its limit. The full file is
     * expected to become the backup, above 5,000,000 bytes, and the next line to start a new
     * regular file. getFileListRegular then lists the backup first.
     */
    @Test
    fun aFullLogMovesToTheBackupWhichIsListedFirst() {
        val line = "x".repeat(1024)
        repeat(5 * 1024 + 1) { Log.i("LogTest", line) }
        Log.i("LogTest", "after the move")

        assertEquals(listOf(Log.getBackupFileName(), Log.getFileName()), Log.getFileListRegular(app))
        assertTrue(regularLog().contains("after the move"))
        assertTrue(File(app.filesDir, Log.getBackupFileName()).length() > 5L * 1000 * 1000)
    }
}
