package com.lanvino.voip.ui.main

import android.app.Activity
import android.os.Looper
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class MainShellTest {

    @Before
    fun classes() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    @Test
    fun mainActivityShowsTheTabsAndDrawerAndOpensATabsScreenThroughTheScreenList() {
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        // with an account the shell lands on the dialer tab (without one it opens the account list)
        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(EAccountType.Sip)!!
        BriaGraph.accounts.createAccount(AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.AccountName, "Alice")
            set(EAccountSetting.UserName, "alice")
            set(EAccountSetting.Domain, "127.0.0.1")
            set(EAccountSetting.Enabled, false)
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()

        val coordinator = activity.newScreenManager.coordinator as PhoneCoordinatorScreen
        val tabs = coordinator.tabsLayout!!
        assertTrue(tabs.tabCount >= 4)
        val drawer = coordinator.layout!!.findViewById<DrawerLayout>(R.id.phone_coordinator_drawer)
        val navigation = drawer.findViewById<NavigationView>(R.id.main_drawer_navigation_view)
        assertNotNull(navigation.menu.findItem(R.id.default_menu_settings))
        coordinator.openDrawer()
        // the drawer slides in as frames are drawn
        val frame = android.graphics.Bitmap.createBitmap(360, 640, android.graphics.Bitmap.Config.ARGB_8888)
        repeat(30) {
            activity.window.decorView.draw(android.graphics.Canvas(frame))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(drawer.isDrawerOpen(navigation))

        // the contacts tab opens its root screen, built by the ScreenManager from the screen list
        val contacts = tabs.indexOf(EScreenSet.CONTACTS)
        coordinator.onTabClicked(tabs, tabs.tabs[contacts], contacts)
        idle()
        val screen = activity.newScreenManager.getScreen(EMainScreenList.CONTACT_ROOT_SCREEN)
        assertNotNull(screen)
        assertEquals(EMainScreenList.CONTACT_ROOT_SCREEN.screenClass, screen!!.javaClass)
        assertEquals(contacts, tabs.tabs.indexOf(tabs.selectedTab))
    }
}
