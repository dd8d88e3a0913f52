package com.lanvino.voip.ui.main

import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.coordinator.TabletCoordinatorScreen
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
@Config(application = BriaTestApplication::class, qualifiers = "sw800dp-w1280dp-h800dp-land")
class TabletShellTest {

    @get:Rule
    val shell = PhoneShell(settleMs = 1500)

    @Test
    fun theTabletShellShowsTabsAndItsAccountPickerMakesTheChosenAccountPrimary() {
        shell.account("alice", enabled = true)
        shell.account("bob", enabled = true)
        BriaGraph.accounts.primaryAccount = BriaGraph.accounts.getAccounts().first { it.getStr(EAccountSetting.AccountName) == "Alice" }
        BriaGraph.phoneCtrl.onStartCtrl() // as the start does before the main activity (the coordinator listens to its calls API)
        val activity = shell.start()

        val coordinator = activity.newScreenManager.coordinator as TabletCoordinatorScreen
        // a first start lands on the contacts in the master pane
        assertNotNull(activity.newScreenManager.getScreen(EMainScreenList.CONTACT_ROOT_SCREEN))
        val tabs = coordinator.layout!!.findViewById<com.lanvino.common.customelements.internal.views.tabs.TabsLayout>(R.id.main_navigation_tabs)
        // the dialer stands in the left pane; the tabs are contacts and history (chat when allowed)
        assertTrue(tabs.hasTab(EScreenSet.CONTACTS) && tabs.hasTab(EScreenSet.HISTORY))

        // the account state in the toolbar opens the account picker; picking Bob makes him primary
        coordinator.layout!!.findViewById<android.view.View>(R.id.primary_tablet_menu_account_state_frame_layout).performClick()
        shell.idle()
        val picker = activity.newScreenManager.getScreen(EMainScreenList.ACCOUNT_SELECT)
        assertNotNull(picker)
        val list = picker!!.layout!!.findViewById<RecyclerView>(R.id.account_select_list)
        val bob = (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> row.allTexts().any { it == "Bob" } }
        bob.performClick()
        shell.idle()
        assertEquals("Bob", BriaGraph.accounts.primaryAccount!!.getStr(EAccountSetting.AccountName))
    }
}
