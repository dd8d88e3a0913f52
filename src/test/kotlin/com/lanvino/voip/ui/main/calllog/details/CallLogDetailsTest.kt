package com.lanvino.voip.ui.main.calllog.details

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.customelements.internal.views.tabs.TabsLayout
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.internal.AbstractLifecycleActivity
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.coordinator.TabletCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * On a tablet, picking a group in the history list opens the call-log details pane with that
 * group and its calls (only its own: the next party's calls stay out).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "sw800dp-w1280dp-h800dp-land")
class CallLogDetailsTest {

    @Before
    fun classes() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
        // a main activity an earlier test left running (another application instance) is not stopped late by this one
        AbstractLifecycleActivity::class.java.getDeclaredField("lastInstance").apply { isAccessible = true }.set(null, null)
    }

    private var main: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        main?.pause()?.stop()?.destroy() // the shell's screens stop with their activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun await(what: String, check: () -> Boolean) {
        repeat(200) {
            idle()
            if (check()) return
            Thread.sleep(10)
        }
        assertTrue(what, check())
    }

    private fun entry(number: String, type: CallType, agoMs: Long) = CallLogEntity(
        number = number, remoteDomain = "127.0.0.1", callType = type, date = System.currentTimeMillis() - agoMs,
        provisioningUser = BriaGraph.settings.owner, accountUsername = "alice", accountDomain = "127.0.0.1")

    @Test
    fun aGroupPickedInTheHistoryOpensInTheDetailsPane() {
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(EAccountType.Sip)!!
        BriaGraph.accounts.createAccount(AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.AccountName, "Alice")
            set(EAccountSetting.UserName, "alice")
            set(EAccountSetting.Domain, "127.0.0.1")
            set(EAccountSetting.Enabled, false)
        })
        BriaGraph.callLogRepo.put(listOf(entry("bob", CallType.OUTGOING, 3000), entry("bob", CallType.INCOMING, 2000),
            entry("carol", CallType.OUTGOING, 1000))).blockingGet()
        BriaGraph.phoneCtrl.onStartCtrl()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main!!.get()
        idle()

        val coordinator = activity.newScreenManager.coordinator as TabletCoordinatorScreen
        val tabs = coordinator.layout!!.findViewById<TabsLayout>(R.id.main_navigation_tabs)
        val history = tabs.indexOf(EScreenSet.HISTORY)
        coordinator.onTabClicked(tabs, tabs.tabs[history], history)
        val list = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_LIST)!!.layout
            .findViewById<RecyclerView>(R.id.call_log_master_screen_recycler_view)
        await("carol's and bob's groups are listed") { list.childCount == 2 }

        list.getChildAt(1).performClick() // bob's group
        await("the details pane shows bob's group and his two calls") {
            val details = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_DETAILS)
            details?.layout?.findViewById<RecyclerView>(R.id.call_log_details_screen_recycler_view)?.adapter?.itemCount == 3
        }
        val details = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_DETAILS)!!
        assertEquals(CallLogDetailsScreen::class.java, details.javaClass)
        val pane = details.layout.findViewById<RecyclerView>(R.id.call_log_details_screen_recycler_view)
        await("its rows are drawn") { pane.childCount == 3 }
        assertEquals("bob", pane.getChildAt(0).findViewById<android.widget.TextView>(R.id.calllog_list_item_group_display_name).text.toString())
    }
}
