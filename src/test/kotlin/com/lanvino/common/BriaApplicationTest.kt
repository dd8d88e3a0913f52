/*
 * Runs the real application start under Robolectric and checks what follows from it. The
 * application instance, getInstance and BriaGraph must agree, the splash must hand on to
 * MainActivity once the controllers exist, and the SDK init must finish only after the phone-state
 * permission is reported. Other tests resolve a tel: ACTION_CALL through the package manager to
 * the splash and follow it to a ringing far phone, grant the call permission at the splash's own
 * request, and save a contact through the contacts tab. The tests share process-wide singletons
 * (ControllerAndSipStackInitializer, BriaGraph, the accounts), so @After tears the start down and
 * later tests reset what an earlier one left set.
 */
package com.lanvino.common

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.vending.licensing.Policy
import com.lanvino.common.controller.accounts.core.Accounts
import com.lanvino.common.controller.accounts.core.AccountsStorageTest.Companion.sipTemplate
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.license.aml.AmlLicenseContoller
import com.lanvino.common.controller.phone.FarPhone
import com.lanvino.common.controller.phone.awaitMain
import com.rendator.sdk.pb.Conversation
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.permission.PhoneStatePermissionObservable
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.common.util.Log
import com.lanvino.voip.BriaSmartphoneApplication
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.contacts.ContactEditScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.rows
import com.lanvino.voip.ui.shared.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The program's own start: the manifest's application, the splash, the controllers and the SIP stack; a call from
 * another app comes in through the manifest to the splash, which hands it on to MainActivity; a contact saved on the
 * contacts tab is listed there.
 */
@RunWith(RobolectricTestRunner::class)
class BriaApplicationTest {

    /**
     * Runs after every test. join(20_000) bounds each wait at 20 seconds, so a thread still
     * running after that is left behind rather than blocking the run.
     */
    @After
    fun endTheStart() {
        // The start is destroyed before its threads are looked up and joined.
        ControllerAndSipStackInitializer.destroy()
        // the start's threads end before the next test's application exists (but for an SDK thread of an
        // earlier application that still waits for its phone-state permission)
        Thread.getAllStackTraces().keys.filter { it.name == "Controller-init-thread" || it.name == "SDK-init-thread" }
            .filter { thread -> thread.stackTrace.none { it.methodName == "blockingFirst" } }
            .forEach { it.join(20_000) }
    }

    @Test
    fun splashWaitsForTheControllersThenTheSipStackStartsOnThePhoneStatePermission() {
        // Robolectric creates the manifest's application, so these checks show that the smartphone
        // subclass is the one created and that getInstance and BriaGraph hold that same object.
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()
        assertTrue(app is BriaSmartphoneApplication)
        assertSame(app, BriaApplication.getInstance())
        assertSame(app, BriaGraph.application)
        // assertSame checks identity, so the graph must hand out the very Settings object that
        // Settings.get returns for this application.
        assertSame(Settings.get(app), BriaGraph.settings)
        assertTrue(BriaGraph.settings.getBool(ESetting.FeatureImps))

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next = shadowOf(splash).nextStartedActivity
        // The splash starts MainActivity only after the controllers exist. The loop therefore
        // polls up to 1500 rounds, 50 ms apart (about 75 seconds), idling the main looper each
        // round so posted work runs; once an intent is seen, the remaining rounds return at once.
        repeat(1500) {
            if (next != null) return@repeat
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
            next = shadowOf(splash).nextStartedActivity
        }
        // If no activity was started within the rounds, next is null, the class name is null, and
        // the test fails here.
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(ControllerAndSipStackInitializer.controllersCreated)
        assertTrue(splash.isFinishing)

        // the SDK thread waits for READ_PHONE_STATE (the wizard reports the grant)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Granting in the shadow alone does not wake the SDK thread; setNewValue publishes the
        // grant on the observable it waits on.
        PhoneStatePermissionObservable.setNewValue(true)
        // The observable emits step counts, so the filter waits for the final count,
        // SDK_INIT_STEPS; the 30 s timeout turns a stalled init into an error rather than a hang.
        assertEquals(ControllerAndSipStackInitializer.SDK_INIT_STEPS, ControllerAndSipStackInitializer.sdkInitStepsObservable
            .filter { it == ControllerAndSipStackInitializer.SDK_INIT_STEPS }.timeout(30, TimeUnit.SECONDS).blockingFirst())
        // The short timeout expects the stack manager instance, with its SIP phone, to be present
        // already, since init completed above.
        assertTrue(SipStackManagerInstanceObservable.getObservable().timeout(1, TimeUnit.SECONDS).blockingFirst().sipPhone != null)

        // The log is closed before its file is read, and the file must then contain the
        // application's onCreate entry.
        Log.closeFile()
        assertTrue(File(app.filesDir, Log.getFileName()).readText().contains("onCreate"))
    }

    @Test
    fun aTelCallFromAnotherAppIsResolvedToTheSplashAndPlaced() {
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()
        ControllerAndSipStackInitializer.sdkInit = false // an earlier test's start left it set
        // All three permissions are granted before the start, so no step below has to answer a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO)
        PhoneStatePermissionObservable.setNewValue(true)
        // Registration below needs the SIP stack, so the test goes on only once sdkInit is set
        // again.
        awaitMain("the SIP stack starts") { ControllerAndSipStackInitializer.sdkInit }
        BriaGraph.settings.set(ESetting.WizardCompleted, true)
        // behind the licence check by the test's own call, as CallRig does; alice calls 2002, a second phone
        val aml = LicenseController::class.java.getDeclaredMethod("getAmlLicenseCtrl").apply { isAccessible = true }
            .invoke(BriaGraph.licenseController) as AmlLicenseContoller
        aml.allow(Policy.LICENSED)
        val alice = BriaGraph.accounts.createAccount(sipTemplate("alice", "pw")).account
        val far = FarPhone(app).apply { register("2002") }
        awaitMain("alice registers") { alice.state == ERegistrationState.Registered }

        val call = Intent(Intent.ACTION_CALL, Uri.parse("tel:2002"))
        // The intent is resolved through the package manager, as another app's would be, so the
        // assertion checks that the manifest routes ACTION_CALL with a tel: URI to the splash.
        val target = app.packageManager.resolveActivity(call, 0)!!.activityInfo
        assertEquals(SplashActivity::class.java.name, target.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, call.setClassName(target.packageName, target.name)).setup().get()
        var next: Intent? = null
        // nextStartedActivity takes the intent off the queue, so ?: next keeps it once seen; a
        // later poll would return null.
        awaitMain("the splash hands on") { next = shadowOf(splash).nextStartedActivity ?: next; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component?.className)
        // MainActivity is built with the splash's forwarded intent, so that intent is what must
        // place the call to 2002.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // Success is judged on the far side: the far phone's conversation for 2002 must be
        // remote-originated.
        awaitMain("2002 rings") { far.state("2002") == Conversation.ConversationState_RemoteOriginated }
        // The activity and the far phone are ended so that no call outlives the test.
        main.pause().stop().destroy()
        far.end()
    }

    @Test
    fun aTelCallWhosePhonePermissionIsGrantedAtTheSplashLeavesNoSplashBehind() {
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()
        // setClass aims the intent straight at the splash, and CALL_PHONE is not yet granted, so
        // the splash has to ask for it.
        val call = Intent(Intent.ACTION_CALL, Uri.parse("tel:2002")).setClass(app, SplashActivity::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, call).setup().get()
        awaitMain("the splash asks for the phone permission") { shadowOf(splash).lastRequestedPermission != null }

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // The result callback is invoked directly, as the system would after a grant. The splash
        // must then start MainActivity and be finishing, with no further wait.
        splash.onRequestPermissionsResult(106, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aContactSavedOnTheContactsTabOfTheStartedProgramIsListedThere() {
        val app = ApplicationProvider.getApplicationContext<BriaApplication>()
        // Contacts permissions are granted up front, and the test never answers a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        BriaGraph.settings.set(ESetting.WizardCompleted, true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // peekNextStartedActivity leaves the intent queued. Only the hand-on is awaited, because
        // the shell below starts its own MainActivity.
        awaitMain("the splash hands on") { shadowOf(splash).peekNextStartedActivity() != null }
        val shell = PhoneShell().apply { account("ann") }
        val activity = shell.start(EScreenSet.CONTACTS)
        try {
            shell.openContactsPage(EMainScreenList.CONTACT_TAB_SCREEN)
            val tab = activity.newScreenManager.getScreen(EMainScreenList.CONTACT_TAB_SCREEN)!!.layout
            tab.findViewById<View>(R.id.contact_tab_screen_add_button).performClick()
            shell.await("the edit screen opens") { activity.newScreenManager.getScreen(EMainScreenList.CONTACT_EDIT) != null }
            val edit = activity.newScreenManager.getScreen(EMainScreenList.CONTACT_EDIT) as ContactEditScreen
            edit.layout.findViewById<EditText>(R.id.contact_edit_p_name).setText("Ann")
            edit.layout.findViewById<EditText>(R.id.contact_edit_p_last_name).setText("Lee")
            // The number field exists only once the add button has added a phone row, so it is
            // awaited before its text is set.
            edit.layout.findViewById<View>(R.id.contact_edit_p_phone_add).performClick()
            shell.await("a phone row is added") { edit.layout.findViewById<EditText>(R.id.contacts_edit_item_etNumber) != null }
            edit.layout.findViewById<EditText>(R.id.contacts_edit_item_etNumber).setText("5551234")
            // Saving goes through the toolbar's menu item, as a tap on it would.
            edit.toolbar.menu.performIdentifierAction(R.id.mi_edit_save, 0)
            val list = tab.findViewById<RecyclerView>(R.id.contact_tab_screen_recycler)
            // Each round calls frame so the list can rebind. The row titles must then be exactly
            // one entry, the contact's first and last name.
            shell.await("the contacts tab lists ann") { shell.frame(); list.rows(R.id.list_item_title) == listOf("Ann Lee") }
        } finally {
            // The finally block runs even when an assertion fails. It ends the activity and
            // destroys the process-wide accounts so a later test's application does not inherit
            // them.
            shell.main!!.pause().stop().destroy()
            (BriaGraph.accounts as Accounts).destroy()
        }
    }
}
