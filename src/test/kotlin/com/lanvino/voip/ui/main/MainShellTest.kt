/*
 * Exercises MainActivity's phone shell through the PhoneShell rule, whose every idle runs the
 * looper 1.5 s. One test covers the tab bar, opening the drawer and opening the contacts tab.
 * Another picks an account from the drawer header's account list. The last covers the forwarding
 * badge on the settings item and a custom web tab. Each test creates its accounts and settings
 * before shell.start, because the shell reads them when it is built.
 */
package com.lanvino.voip.ui.main

import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.CustomWebTab
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.common.ui.util.EScreenSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class MainShellTest {

    @get:Rule
    val shell = PhoneShell(settleMs = 1500)

    @Test
    fun mainActivityShowsTheTabsAndDrawerAndOpensATabsScreenThroughTheScreenList() {
        // with an account the shell lands on the dialer tab (without one it opens the account list)
        shell.account()
        val activity = shell.start()

        val coordinator = shell.coordinator as PhoneCoordinatorScreen
        val tabs = coordinator.tabsLayout!!
        // The tab bar must hold at least four tabs; the exact count is not fixed.
        assertTrue(tabs.tabCount >= 4)
        val drawer = coordinator.layout!!.findViewById<DrawerLayout>(R.id.phone_coordinator_drawer)
        assertNotNull(shell.drawer.menu.findItem(R.id.default_menu_settings))
        coordinator.openDrawer()
        // the drawer slides in as frames are drawn
        val frame = android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888)
        repeat(30) {
            activity.window.decorView.draw(android.graphics.Canvas(frame))
            shell.frame()
        }
        assertTrue(drawer.isDrawerOpen(shell.drawer))

        // the contacts tab opens its root screen, built by the ScreenManager from the screen list
        shell.open(EScreenSet.CONTACTS)
        val screen = activity.newScreenManager.getScreen(EMainScreenList.CONTACT_ROOT_SCREEN)
        assertNotNull(screen)
        assertEquals(EMainScreenList.CONTACT_ROOT_SCREEN.screenClass, screen!!.javaClass)
        // The selected tab's position must be the position the tabs layout reports for CONTACTS.
        assertEquals(tabs.indexOf(EScreenSet.CONTACTS), tabs.tabs.indexOf(tabs.selectedTab))
    }

    @Test
    fun anAccountPickedInTheDrawersAccountListBecomesTheDrawersAccount() {
        // PhoneShell.account capitalises the name, so these accounts are listed as "Ann" and
        // "Bob".
        shell.account("ann", EAccountType.Xmpp, enabled = true)
        shell.account("bob", EAccountType.Xmpp, enabled = true)
        shell.start()
        val header = shell.drawer.getHeaderView(0)
        val list = header.findViewById<RecyclerView>(R.id.header_navigation_drawer_account_list)
        // The arrow in the header toggles the account list; this click opens it.
        header.findViewById<View>(R.id.header_navigation_drawer_arrow).performClick()
        // frame() runs inside the check, so the list gets a chance to lay out rows before each
        // read.
        shell.await("the account list shows bob") { shell.frame(); "Bob" in list.rows(R.id.list_item_title) }
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Bob" in it.allTexts() }.performClick()

        val bob = BriaGraph.accounts.getAccounts().first { it.getStr(EAccountSetting.AccountName) == "Bob" }
        // Picking the row stores that account's identifier as the drawer's selected account.
        assertEquals(bob.getIdentifier(), BriaGraph.settings.getStr(ESetting.MainDrawerSelectedAccountIdentifier))
        assertEquals("Bob", header.findViewById<TextView>(R.id.header_navigation_drawer_own_name).text.toString())
        // Opens the list again, which the pick had closed, so its rows can be checked.
        header.findViewById<View>(R.id.header_navigation_drawer_arrow).performClick()
        shell.frame()
        // the list shows the check at bob's row
        assertEquals(listOf("Bob"), (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.presence_icon).visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.list_item_title).text.toString() })
    }

    @Test
    fun theDrawerShowsTheForwardBadgeOnSettingsAndACustomWebTabWhoseIconIsNoDrawable() {
        shell.account()
        // Forwarding on with a number set makes the settings item show the "→" text badge instead
        // of its icon.
        BriaGraph.settings.set(ESetting.ForwardCalls, true)
        BriaGraph.settings.set(ESetting.ForwardToNumber, "100")
        BriaGraph.settings.set(ESetting.FeatureCustomWebTabs, true)
        BriaGraph.settings.set(ESetting.CustomWebTabs, listOf(CustomWebTab().apply {
            // "no_such_icon" names no drawable; the menu item must still get an icon.
            title = "Portal"; icon = "no_such_icon"; url = "https://127.0.0.1/"; enabled = true; index = 0
        }))
        shell.start()

        val badge = shell.drawer.menu.findItem(R.id.default_menu_settings).actionView!!
        val badgeText = badge.findViewById<TextView>(R.id.drawer_setting_item_badge_text)
        assertEquals(View.VISIBLE, badgeText.visibility)
        assertEquals("→", badgeText.text.toString())
        assertEquals(View.GONE, badge.findViewById<View>(R.id.drawer_setting_item_badge_icon).visibility)
        // The custom tab with index 0 appears as the first web link item.
        val tab = shell.drawer.menu.findItem(R.id.default_webview_link_one)
        assertTrue(tab.isVisible)
        assertEquals("Portal", tab.title.toString())
        assertNotNull(tab.icon)
    }
}
