package com.lanvino.voip.ui.main

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.coordinator.TabletCoordinatorScreen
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
@Config(application = BriaTestApplication::class, qualifiers = "sw800dp-w1280dp-h800dp-land")
class TabletShellTest {

    @Before
    fun classes() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    private fun account(name: String) {
        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(EAccountType.Sip)!!
        BriaGraph.accounts.createAccount(AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.AccountName, name)
            set(EAccountSetting.UserName, name.lowercase())
            set(EAccountSetting.Domain, "127.0.0.1")
        })
    }

    @Test
    fun theTabletShellShowsTabsAndItsAccountPickerMakesTheChosenAccountPrimary() {
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        account("Alice")
        account("Bob")
        BriaGraph.accounts.primaryAccount = BriaGraph.accounts.getAccounts().first { it.getStr(EAccountSetting.AccountName) == "Alice" }
        BriaGraph.phoneCtrl.onStartCtrl() // as the start does before the main activity (the coordinator listens to its calls API)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()

        val coordinator = activity.newScreenManager.coordinator as TabletCoordinatorScreen
        // a first start lands on the contacts in the master pane
        assertNotNull(activity.newScreenManager.getScreen(EMainScreenList.CONTACT_ROOT_SCREEN))
        val tabs = coordinator.layout!!.findViewById<com.lanvino.common.customelements.internal.views.tabs.TabsLayout>(R.id.main_navigation_tabs)
        // the dialer stands in the left pane; the tabs are contacts and history (chat when allowed)
        assertTrue(tabs.hasTab(EScreenSet.CONTACTS) && tabs.hasTab(EScreenSet.HISTORY))

        // the account state in the toolbar opens the account picker; picking Bob makes him primary
        coordinator.layout!!.findViewById<android.view.View>(R.id.primary_tablet_menu_account_state_frame_layout).performClick()
        idle()
        val picker = activity.newScreenManager.getScreen(EMainScreenList.ACCOUNT_SELECT)
        assertNotNull(picker)
        val list = picker!!.layout!!.findViewById<RecyclerView>(R.id.account_select_list)
        val bob = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> texts(row).any { it == "Bob" } }
        bob.performClick()
        idle()
        assertEquals("Bob", BriaGraph.accounts.primaryAccount!!.getStr(EAccountSetting.AccountName))
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}
