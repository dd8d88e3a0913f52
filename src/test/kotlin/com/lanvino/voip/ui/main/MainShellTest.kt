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
        assertEquals(tabs.indexOf(EScreenSet.CONTACTS), tabs.tabs.indexOf(tabs.selectedTab))
    }

    @Test
    fun theDrawerShowsACustomWebTabWhoseIconIsNoDrawable() {
        shell.account()
        BriaGraph.settings.set(ESetting.FeatureCustomWebTabs, true)
        BriaGraph.settings.set(ESetting.CustomWebTabs, listOf(CustomWebTab().apply {
            title = "Portal"; icon = "no_such_icon"; url = "https://127.0.0.1/"; enabled = true; index = 0
        }))
        shell.start()

        val tab = shell.drawer.menu.findItem(R.id.default_webview_link_one)
        assertTrue(tab.isVisible)
        assertEquals("Portal", tab.title.toString())
        assertNotNull(tab.icon)
    }
}
