/*
 * Tests importing from another edition of the app through MigrateCtrl. otherEdition installs that
 * edition's package and registers a receiver for the export action that plays its side. The
 * receiver returns the result code and data from answer, or, when answer is null, calls goAsync
 * and never finishes, leaving the request open. The observer appends every import state, and
 * idleFor advances the main looper's clock so replies and timeouts run.
 */
package com.lanvino.common.controller.migrate

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.migrate.MigrateImport.EMigrateImportState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class MigrateCtrlTest {

    /**
     * A getter, so the current application context is fetched on each use.
     */
    private val app: Context get() = ApplicationProvider.getApplicationContext()
    private val states = mutableListOf<EMigrateImportState>()
    /**
     * Held in a field because attachWeakObserver alone would not keep the object reachable.
     */
    private val observer = object : MigrateCtrl.IObserver {
        override fun onImportStateChanged(state: EMigrateImportState) {
            states += state
        }
    }

    /**
     * Advances the looper's virtual clock by the given seconds, running anything due in that span.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** What the other edition does with an import request: answers with a code and data, or keeps it (null). */
    private var answer: Pair<Int, Bundle?>? = null

    /** The other edition, as installed. */
    private fun otherEdition() {
        // Installing this package is what makes installedApps report the edition.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = EMigrateApp.BriaStretto.packageName })
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Destructures answer; when it is null, goAsync with no finish leaves the
                // broadcast unanswered.
                val (code, data) = answer ?: return run { goAsync() }
                // Sets the reply the ordered export broadcast carries back to the importer.
                setResult(code, null, data)
            }
        }, IntentFilter(MigrateImport.ACTION_EXPORT), Context.RECEIVER_EXPORTED)
    }

    @Test
    fun importTakesTheOtherEditionsSettings() {
        // The value is sent with surrounding quotes and read back as Imported, without them.
        val settings = Bundle().apply { putString(ESetting.WizardWelcomeUpperDescription.name, "\"Imported\"") }
        answer = Activity.RESULT_OK to Bundle().apply { putBundle(MigrateImport.EImportBlock.Settings.name, settings) }
        otherEdition()
        val migrateCtrl = BriaGraph.migrateCtrl
        // Only the installed edition is listed.
        assertEquals(listOf(EMigrateApp.BriaStretto), migrateCtrl.installedApps)
        migrateCtrl.observable.attachWeakObserver(observer)

        migrateCtrl.migrateImport(EMigrateApp.BriaStretto)
        // One second of looper time is enough for the reply and all three states.
        idleFor(1)
        assertEquals(listOf(EMigrateImportState.Requested, EMigrateImportState.Importing, EMigrateImportState.ImportSuccess), states)
        assertEquals("Imported", BriaGraph.settings.getStr(ESetting.WizardWelcomeUpperDescription))
    }

    @Test
    fun anImportEndsWhenNoEditionTakesItOrTheEditionRefusesOrKeepsIt() {
        // No edition is installed yet, so the request ends denied.
        BriaGraph.migrateCtrl.observable.attachWeakObserver(observer)
        BriaGraph.migrateCtrl.migrateImport(EMigrateApp.BriaStretto)
        idleFor(1)
        assertEquals(EMigrateImportState.RequestDenied, states.last())

        otherEdition()
        // A login-required code ends the import as LoginRequired, here with only the Contacts
        // block asked for.
        answer = MigrateImport.RESULT_LOGIN_REQUIRED to null
        BriaGraph.migrateCtrl.migrateImport(EMigrateApp.BriaStretto, MigrateImport.EImportBlock.Contacts)
        idleFor(1)
        assertEquals(EMigrateImportState.LoginRequired, states.last())

        // With no answer the request stays Requested after 10 s, and has timed out by 40 s.
        answer = null
        BriaGraph.migrateCtrl.migrateImport(EMigrateApp.BriaStretto)
        idleFor(10)
        assertEquals(EMigrateImportState.Requested, states.last())
        idleFor(30)
        assertEquals(EMigrateImportState.RequestTimeout, states.last())
    }
}
