/*
 * Checks the BroadWorks settings screens against LocalXsiServer, either inside the phone shell or
 * alone in SettingsHostActivity. Before each test, the server is loaded with forwarding-always,
 * DND and directory documents, then started, Wi-Fi is reported, provisioning runs and an account
 * is added. Most tests then report the feature as bought and fetch all data, waiting until the
 * module holds the services. Checks run both ways: the module and the screens are compared with
 * the requests the server recorded and the documents it stores. The block given to the shell rule
 * stops the server.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.broadworks.BroadworksModule
import unnamed.SourceQuery
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.SettingsHost
import com.lanvino.voip.ui.main.settings.SettingsHostActivity
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The BroadWorks (hosted PBX) settings in the main shell against a local XSI server that the BroadWorksXsiServer
 * setting points at: forwarding read and changed, DND on and off (a refused change is taken back), the enterprise
 * directory searched; nothing is asked of the server while the feature is not bought.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class BwSettingsTest {

    /**
     * Local XSI server built with a user name and password; its requests and documents are what
     * the tests inspect.
     */
    private val xsi = LocalXsiServer("alice", "secret")
    /**
     * A getter that reads BriaGraph on every use; the !! fails the test while no module exists.
     */
    private val module: BroadworksModule get() = BriaGraph.broadWorksModule!!
    @get:Rule
    val shell = PhoneShell(settleMs = 300) { xsi.stop() }

    @Before
    fun start() {
        // With CALL_RIG_LOG set, Robolectric's log output goes to standard output.
        if (System.getenv("CALL_RIG_LOG") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        // Forwarding always is registered as inactive with number 1000, which the first test reads
        // back from the screen.
        xsi.service("Call Forwarding Always", "CallForwardingAlways",
            "<CallForwardingAlways xmlns=\"${LocalXsiServer.NS}\"><active>false</active><forwardToPhoneNumber>1000</forwardToPhoneNumber><ringSplash>false</ringSplash></CallForwardingAlways>")
        xsi.dndAndDirectory()
        // The services are registered before the server starts.
        xsi.start()
        // Robolectric reports no network to the connectivity callback: the Wi-Fi network is reported as the system would
        BriaGraph.networkStateReceiver.updateNetwork(NetworkStateReceiver.NetworkEvent(true, NetworkStateReceiver.ENetworkType.WIFI))
        // Provisioning runs after the server is started and the network is up, and before the
        // account is added.
        xsi.provision()
        shell.account()
    }

    /** The feature bought (the test's own call) and the data read from the server, once: the module is made first. */
    private fun buyAndRead() {
        // Reading the property fails on !! if BriaGraph has no module yet.
        module
        // The purchase is reported as made now.
        BriaGraph.billingCtrl.onItemPurchasedStateChange(EBillingItem.BroadWorksFeature, true, System.currentTimeMillis())
        module.fetchAllBroadworksData()
        // Only forwarding and DND are awaited; the directory is not, so the directory test waits
        // for it separately.
        shell.await("the services are read") { module.callForwardingAlways != null && module.dnd != null }
    }

    /** The main shell showing BW_SETTINGS. */
    private fun openSettings(): AbstractActivity {
        buyAndRead()
        val activity = shell.start()
        // Navigates to BW_SETTINGS through the coordinator's flow, as the app's own navigation
        // would.
        activity.newScreenManager.coordinator.flow().goTo(EMainScreenList.BW_SETTINGS)
        shell.idle()
        assertTrue(activity.newScreenManager.getScreen(EMainScreenList.BW_SETTINGS) is BwSettingsScreen)
        return activity
    }

    /** A feature screen alone, in the settings tests' host activity. */
    private fun openScreen(screen: EMainScreenList): AbstractActivity {
        buyAndRead()
        SettingsHost.next = screen to null
        // The screen is shown alone in the settings tests' host activity instead of the phone
        // shell.
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        shell.idle()
        return activity
    }

    /**
     * single() fails unless exactly one CpcPreferenceFragment is attached; the !! fails if the
     * element has no preference.
     */
    private fun AbstractActivity.row(ge: EGuiElement) =
        supportFragmentManager.fragments.filterIsInstance<CpcPreferenceFragment>().single().findPreference(ge)!!.preference

    /**
     * Idles the shell after the click and returns the click's result.
     */
    private fun AbstractActivity.click(id: Int) = findViewById<View>(id).performClick().also { shell.idle() }

    /**
     * PUT requests whose path ends with this service document, in the order the server received
     * them.
     */
    private fun puts(document: String) = xsi.requests.filter { it.method == "PUT" && it.path.endsWith("/services/$document") }

    private fun enterInDialog(text: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Depth-first search for the first EditText in the dialog's view tree.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shell.idle()
    }

    @Test
    fun forwardingAlwaysIsReadFromTheServerAndChangedThere() {
        val activity = openSettings()
        // the rows show what the server holds; services it did not list are hidden
        assertEquals(activity.getString(R.string.tBwOff), activity.row(EGuiElement.BroadworksCallForwardAlways).summary)
        assertEquals("Alice", activity.row(EGuiElement.BroadworksAccount).summary)
        assertFalse(activity.row(EGuiElement.BroadworksRemoteOffice).isVisible)

        activity.row(EGuiElement.BroadworksCallForwardAlways).performClick()
        shell.idle()
        assertTrue(activity.newScreenManager.getScreen(EMainScreenList.BW_ALWAYS_SCREEN) is BwAlwaysScreen)
        // 1000 comes from the document registered in start().
        assertEquals("1000", activity.findViewById<android.widget.TextView>(R.id.bw_always_phone_number_desc).text.toString())

        activity.click(R.id.bw_always_activ_containet_id)
        shell.await("forwarding is switched on at the server") { module.callForwardingAlways!!.isActive }
        // Exactly one PUT has been sent so far, and it switched forwarding on.
        assertTrue(puts("CallForwardingAlways").single().body.contains("<active>true</active>"))

        activity.click(R.id.bw_always_phone_number_container_id)
        enterInDialog("+1-555-0100")
        // The number is stored with its dashes, as typed.
        shell.await("the new number is stored at the server") { module.callForwardingAlways!!.forwardToPhoneNumber == "+1-555-0100" }
        assertTrue(xsi.documents["services/CallForwardingAlways"]!!.contains("<forwardToPhoneNumber>+1-555-0100</forwardToPhoneNumber>"))

        // a number the server can't take is refused before anything is sent
        activity.click(R.id.bw_always_phone_number_container_id)
        enterInDialog("12 34")
        shell.idle()
        // Still two PUTs, one for the switch and one for the first number, so "12 34" sent
        // nothing.
        assertEquals(2, puts("CallForwardingAlways").size)
    }

    @Test
    fun theOpenPageShowsTheServicesOnceTheyLoad() {
        val activity = shell.start()
        activity.newScreenManager.coordinator.flow().goTo(EMainScreenList.BW_SETTINGS)
        shell.idle()
        // Before the purchase the row is hidden; the page, already open, then shows it once the
        // data arrives.
        assertFalse(activity.row(EGuiElement.BroadworksCallForwardAlways).isVisible)
        buyAndRead()
        shell.await("forwarding always shows") { activity.row(EGuiElement.BroadworksCallForwardAlways).isVisible }
    }

    @Test
    fun doNotDisturbGoesOnAndOffAndARefusedChangeIsTakenBack() {
        val activity = openScreen(EMainScreenList.BW_DND_SCREEN)
        val switch = activity.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.bw_dnd_activ_switch_id)
        activity.click(R.id.bw_dnd_activ_container_id)
        shell.await("DND is on at the server") { module.dnd!!.isActive }
        activity.click(R.id.bw_dnd_activ_container_id)
        // The wait also requires a second PUT, so index 1 below exists.
        shell.await("DND is off at the server") { !module.dnd!!.isActive && puts("DoNotDisturb").size == 2 }
        assertTrue(puts("DoNotDisturb")[1].body.contains("<active>false</active>"))

        // the server refuses: the module keeps what the server has and the screen shows it again
        xsi.failPuts = true
        activity.click(R.id.bw_dnd_activ_container_id)
        // The switch turns on at once, before the server has answered.
        assertTrue(switch.isChecked)
        // The third PUT is the refused one; after it the switch goes back to unchecked.
        shell.await("the refused change is taken back on the screen") { puts("DoNotDisturb").size == 3 && !switch.isChecked }
        assertFalse(module.dnd!!.isActive)
    }

    @Test
    fun theEnterpriseDirectoryIsReadAndSearched() {
        buyAndRead()
        // The directory holds two entries once it is read.
        shell.await("the directory is read") { module.getAllItems().size == 2 }
        // The lowercase "car" finds "Carol", so the search ignores case and matches the start of a
        // name.
        val found = module.filterData(SourceQuery.DIRECTORY, "car")
        assertEquals(listOf("Carol"), found.map { it.firstName })
        assertEquals("2002", found.single().number)
    }

    @Test
    fun nothingIsAskedOfTheServerWhileTheFeatureIsNotBought() {
        // Setup never reports a purchase, so the full feature is off.
        assertFalse(module.isBroadworksFullEnabled())
        module.fetchAllBroadworksData()
        shell.idle()
        // A short wait so that a request sent off the main thread would have had time to reach the
        // server before the empty check.
        Thread.sleep(200)
        assertTrue(xsi.requests.isEmpty())
        assertNull(module.callForwardingAlways)
    }
}
