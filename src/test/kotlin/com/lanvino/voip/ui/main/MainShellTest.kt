package com.lanvino.voip.ui.main

import androidx.drawerlayout.widget.DrawerLayout
import com.lanvino.common.BriaTestApplication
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
}
