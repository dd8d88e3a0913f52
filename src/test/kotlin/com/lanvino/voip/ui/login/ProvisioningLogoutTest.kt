/*
 * Logs a user in through the provisioning API against a LocalProvisioningServer and then opens
 * MainActivity on a phone-sized configuration. The test checks that the drawer offers a logout
 * item and triggers it through the navigation menu. It then waits for provisioning to report
 * LoggedOut and for a LoginActivity intent. Finally it asserts that the settings owner is cleared
 * to an empty string.
 */
package com.lanvino.voip.ui.login

import android.app.Activity
import android.os.Looper
import com.google.android.material.navigation.NavigationView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.provisioning.core.EProvisioningState
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A user logged in through the provisioning server (on this machine) logs out from the drawer and is back at the login. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class ProvisioningLogoutTest {

    private val rig = CallRig()

    @get:Rule
    val server = LocalProvisioningServer()

    @Before
    fun start() {
        // MainActivity and WizardActivity fill the second and fifth slots; the other slots get the
        // bare platform classes.
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
        BriaGraph.settings.set(ESetting.FeatureProvisioning, true)
        // WizardCompleted is set and committed inside a settings transaction before the rig
        // starts.
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        rig.start()
    }

    @After
    fun stop() = rig.stop()

    @Test
    fun theDrawersLogOutGoesBackToTheLogin() {
        // Logs in with the rule server's URL as the provisioning address; the rule's default
        // answer is a success message.
        BriaGraph.provisioning.logIn("hugo", "s3cret", server.url, false)
        rig.await("logged in") { BriaGraph.provisioning.loginState == EProvisioningState.LoggedIn }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs 1.5 s of the main looper's clock, so the activity's delayed start-up work finishes
        // before the drawer is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        val coordinator = activity.newScreenManager.coordinator as PhoneCoordinatorScreen
        val navigation = coordinator.layout!!.findViewById<NavigationView>(R.id.main_drawer_navigation_view)
        assertTrue(navigation.menu.findItem(R.id.default_menu_logout).isVisible)
        // Triggers the item as a tap in the drawer would, without opening the drawer.
        navigation.menu.performIdentifierAction(R.id.default_menu_logout, 0)

        rig.await("logged out") { BriaGraph.provisioning.loginState == EProvisioningState.LoggedOut }
        rig.await("the login activity follows") {
            // Drains every started intent, because other activity starts may be queued ahead of
            // the login.
            generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name }
        }
        assertEquals("", BriaGraph.settings.owner)
    }
}
