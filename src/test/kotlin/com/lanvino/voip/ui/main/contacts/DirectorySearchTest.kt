/*
 * Tests the contacts tab's directory search by driving the real screens over loopback accounts.
 * Each test turns a directory on in the settings, registers accounts on the call rig and then
 * works through the tab's search field and list rows. `searchOpenAndCall` is the shared path: it
 * opens the sub-tab, types the query, waits for exactly one matching row, opens that row's entry
 * and presses its call button. It then waits until the far side sees the call arrive. The rig is
 * started in `start` and is stopped, together with the local `xsi` server, by the block handed to
 * the shell rule.
 */
package com.lanvino.voip.ui.main.contacts

import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.billing.EBillingItem
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.rows
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.bw.LocalXsiServer
import com.rendator.sdk.pb.Conversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The directory tabs of the contacts tab in the main shell: turned on in the settings, searched from the contacts
 * tab's search field; a found entry opens and its call button calls it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class DirectorySearchTest {

    /**
     * Shared by `start`, the helpers and the shell's cleanup block, so one rig serves a whole test
     * and is stopped only by that block.
     */
    private val rig = CallRig()
    /**
     * The block handed to the shell stops the rig and the local server, so it ends what `start`
     * and the tests bring up.
     */
    @get:Rule
    val shell = PhoneShell {
        rig.stop()
        runCatching { xsi.stop() } // bound even when the test did not start it
    }

    @Before
    fun start() {
        // Robolectric reports no network to the connectivity callback: the Wi-Fi network is reported as the system would
        BriaGraph.networkStateReceiver.updateNetwork(NetworkStateReceiver.NetworkEvent(true, NetworkStateReceiver.ENetworkType.WIFI))
        // Every test gets a running rig, whether or not it registers accounts.
        rig.start()
    }

    /** The main shell's contacts tab, on its sub-tab [tab]. */
    private fun openContactsTab(tab: EMainScreenList): AbstractActivity =
        shell.start(EScreenSet.CONTACTS).also { shell.openContactsPage(tab) }

    /** Types [text] in the contacts tab's search field. */
    private fun AbstractActivity.search(text: String) {
        // The search item sits on the root contacts screen's toolbar, not on the sub-tab's, so
        // this only works after `openContactsTab` has created that root screen; otherwise `!!`
        // throws.
        val root = newScreenManager.getScreen(EMainScreenList.CONTACT_ROOT_SCREEN)!!
        val item = root.toolbar.menu.findItem(R.id.mi_contact_search)
        // The action view must be expanded before its `SearchView` takes a query; `false` sets the
        // text without submitting it.
        item.expandActionView()
        (item.actionView as SearchView).setQuery(text, false)
        // Lets the query's work run before callers read the list.
        rig.idle()
    }

    /**
     * Gives the title text of each laid-out row, which callers compare against a whole list, so an
     * extra row fails the check.
     */
    private fun AbstractScreen<*, *>.rows(recyclerId: Int) = layout.findViewById<RecyclerView>(recyclerId).rows(R.id.list_item_title)

    /** Searches the directory [tab] for [text]: [name] alone is found; its entry opens and its call button rings [far]. */
    private fun searchOpenAndCall(tab: EMainScreenList, recyclerId: Int, text: String, name: String, far: String) {
        // Opens the sub-tab before searching, because the search helper needs the root screen that
        // this creates.
        val activity = openContactsTab(tab)
        activity.search(text)
        val screen = activity.newScreenManager.getScreen(tab)!!
        // Waits for exactly `[name]`, so the query must match no other directory entry (for
        // example "bo" matches bob but not carol or alice).
        rig.await("$name is found") { screen.rows(recyclerId) == listOf(name) }
        // The first child is the one row the wait above allowed.
        screen.layout.findViewById<RecyclerView>(recyclerId).getChildAt(0).performClick()
        // The display screen appears later, so it is awaited before the cast on the next line.
        rig.await("the entry opens") { activity.newScreenManager.getScreen(EMainScreenList.CONTACT_DISPLAY) != null }
        val display = activity.newScreenManager.getScreen(EMainScreenList.CONTACT_DISPLAY) as ContactDisplayScreen
        rig.await("the entry shows $name") { display.toolbar.title == name }
        val call = display.layout.findViewById<View>(R.id.quick_access_call)
        // The call button can be disabled at first, and a click before it is enabled is not relied
        // on.
        rig.await("its call button is enabled") { call.isEnabled }
        call.performClick()
        // The far side reports the call as remote-originated once it has reached that number.
        rig.await("$far's phone rings") { rig.far.state(far) == Conversation.ConversationState_RemoteOriginated }
    }

    /** The LDAP directory turned on, at [server]. */
    private fun ldap(server: String) = BriaGraph.settings.startTransaction().apply {
        set(ESetting.FeatureLdap, true)
        set(ESetting.LdapEnabled, true)
        set(ESetting.LdapServer, server)
    }.commitUpdates()

    @Test
    fun theLdapDirectoryFindsARegisteredUserWhoIsCalledFromTheFoundEntry() {
        // The directory points at the loopback address, where the registered users are expected to
        // be found.
        ldap("ldap://127.0.0.1:389")
        rig.register("alice")
        rig.far.register("bob")
        rig.far.register("carol")

        // The query "bo" leaves bob as the only match among alice, bob and carol, and bob is also
        // the number called.
        searchOpenAndCall(EMainScreenList.LDAP_TAB_SCREEN, R.id.ldap_tab_layout_recycler, "bo", "bob", "bob")
    }

    @Test
    fun theLdapTabTellsAnUnreachableServerAndASearchThatFindsNobody() {
        // The `.invalid` top-level name is reserved and never resolves, so the first search cannot
        // connect.
        ldap("ldap://directory.invalid:389")
        rig.register("alice")

        val activity = openContactsTab(EMainScreenList.LDAP_TAB_SCREEN)
        val description = activity.newScreenManager.getScreen(EMainScreenList.LDAP_TAB_SCREEN)!!.layout.findViewById<TextView>(R.id.ldap_tab_screen_desc)
        activity.search("al")
        rig.await("the connection error shows") { description.isShown && description.text.toString() == activity.getString(R.string.tLdapConnectionError) }

        // The same description view is reused: after the server is switched to a reachable
        // address, the query "zed" matches no registered user and the text changes to the
        // no-results string.
        BriaGraph.settings.set(ESetting.LdapServer, "ldap://127.0.0.1:389")
        activity.search("zed")
        rig.await("no result shows") { description.isShown && description.text.toString() == activity.getString(R.string.tNoResultsFound) }
    }

    /**
     * The shell's cleanup block refers to this property, which is only read when that block runs,
     * after construction has finished.
     */
    private val xsi = LocalXsiServer("alice", "secret")

    /** A BroadWorks service as provisioning sets it, bought (the test's own call), at the local XSI server of alice. */
    private fun broadWorks(password: String) {
        // The server is set up in a fixed order: its directory documents first, then `start`, then
        // provisioning with `[password]`, which may differ from the server's own password (see the
        // refused-password test), and last the purchase that turns the feature on.
        xsi.dndAndDirectory()
        xsi.start()
        xsi.provision(password)
        // Marks the feature as bought, stamped with the current time.
        BriaGraph.billingCtrl.onItemPurchasedStateChange(EBillingItem.BroadWorksFeature, true, System.currentTimeMillis())
    }

    @Test
    fun theBroadWorksDirectoryOfARegisteredAccountIsSearchedAndAFoundEntryCalled() {
        broadWorks("secret")
        // the account's registration has the module read the directory
        rig.register("alice")
        rig.far.register("2002")
        // The directory holds two entries; the count is awaited because reading it follows
        // registration asynchronously.
        rig.await("the directory is read") { BriaGraph.broadWorksModule!!.getAllItems().size == 2 }

        // The query "car" matches only "Carol Cook", whose number 2002 is the one registered on
        // the far side.
        searchOpenAndCall(EMainScreenList.BROADWORKS_TAB_SCREEN, R.id.broadworks_tab_layout_recycler, "car", "Carol Cook", "2002")
    }

    @Test
    fun aDirectoryEntryWithoutAMobileNumberDoesNotGetTheOneOfTheEntryBefore() {
        xsi.dndAndDirectory()
        // Only the entry with number 2001 gets a mobile number. The assertion below expects
        // Carol's entry, which comes after it, to keep an empty one.
        xsi.documents["directories/Enterprise"] = xsi.documents["directories/Enterprise"]!!.replace("<number>2001</number>",
            "<number>2001</number><additionalDetails><mobileNumber>5550101</mobileNumber></additionalDetails>")
        xsi.start()
        xsi.provision("secret")
        BriaGraph.billingCtrl.onItemPurchasedStateChange(EBillingItem.BroadWorksFeature, true, System.currentTimeMillis())
        rig.register("alice")
        rig.await("the directory is read") { BriaGraph.broadWorksModule!!.getAllItems().size == 2 }

        assertEquals("", BriaGraph.broadWorksModule!!.getAllItems().first { it.firstName == "Carol" }.mobileNumber)
    }

    @Test
    fun theBroadWorksTabTellsThatTheServerRefusedThePassword() {
        broadWorks("wrong")
        // The fetch is started by hand and a request is awaited before registration, so the
        // refusal is already known when the tab opens.
        BriaGraph.broadWorksModule!!.fetchAllBroadworksData()
        rig.await("the server was asked") { xsi.requests.isNotEmpty() }
        rig.register("alice")

        val activity = openContactsTab(EMainScreenList.BROADWORKS_TAB_SCREEN)
        rig.await("the error is told") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // Only the start of the message is compared, with the whole message as the failure text,
        // so extra text after the error string still passes.
        assertTrue(message, message.startsWith(activity.getString(com.lanvino.common.R.string.tBroadWorksConnectionError401)))
        // A refused password leaves the module with no entries.
        assertTrue(BriaGraph.broadWorksModule!!.getAllItems().isEmpty())
    }

    @Test
    fun aContactStarredOnItsPageShowsInTheFavouritesTabAndATapCallsIt() {
        shell.saveContact("Ann", "Lee", "2002")
        rig.register("alice")
        rig.far.register("2002")

        val display = shell.openContact("Ann Lee")
        val activity = shell.activity
        // the star is bound once the page's menu is (debounced): tapped until she is a favourite
        rig.await("she is starred") {
            // The menu item is bound late, so the star action is performed on every poll while the
            // item is visible, until the favourites store is no longer empty.
            if (display.toolbar.menu.findItem(R.id.miContactDetailsToggleFavorite)?.isVisible == true) display.toolbar.menu.performIdentifierAction(R.id.miContactDetailsToggleFavorite, 0)
            BriaGraph.favoritesApi.getAllFavoritesByCurrentOwner().isNotEmpty()
        }
        // Goes back from the contact page before the favourites sub-tab is opened.
        activity.onBackPressed()
        rig.idle()

        shell.openContactsPage(EMainScreenList.FAVORITE_TAB_SCREEN)
        val favourites = activity.newScreenManager.getScreen(EMainScreenList.FAVORITE_TAB_SCREEN)!!
        // The row title is the full name built from the first and last name that were saved.
        rig.await("the favourites tab lists ann") { favourites.rows(R.id.favorite_recycler) == listOf("Ann Lee") }
        // Tapping the favourite's row places the call directly, without opening the contact page.
        favourites.layout.findViewById<RecyclerView>(R.id.favorite_recycler).getChildAt(0).performClick()
        rig.await("her phone rings") { rig.far.state("2002") == Conversation.ConversationState_RemoteOriginated }
    }
}
