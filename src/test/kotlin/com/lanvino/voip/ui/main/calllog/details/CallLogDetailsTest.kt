/*
 * Seeds the call log with three entries, starts the tablet phone shell on the history tab and taps
 * one group to check what the details pane receives. The shell's await polls each condition, since
 * the list, the pane and its rows fill asynchronously after start and after the tap.
 */
package com.lanvino.voip.ui.main.calllog.details

import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * On a tablet, picking a group in the history list opens the call-log details pane with that
 * group and its calls (only its own: the next party's calls stay out).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "sw800dp-w1280dp-h800dp-land")
class CallLogDetailsTest {

    @get:Rule
    val shell = PhoneShell(settleMs = 500)

    /**
     * date counts back from now, so a larger agoMs makes an older entry.
     */
    private fun entry(number: String, type: CallType, agoMs: Long) = CallLogEntity(
        number = number, remoteDomain = "127.0.0.1", callType = type, date = System.currentTimeMillis() - agoMs,
        provisioningUser = BriaGraph.settings.owner, accountUsername = "alice", accountDomain = "127.0.0.1")

    @Test
    fun aGroupPickedInTheHistoryOpensInTheDetailsPane() {
        shell.account()
        BriaGraph.callLogRepo.put(listOf(entry("bob", CallType.OUTGOING, 3000), entry("bob", CallType.INCOMING, 2000),
            entry("carol", CallType.OUTGOING, 1000))).blockingGet()
        // Started by hand before the activity, as the program's start would do.
        BriaGraph.phoneCtrl.onStartCtrl()
        val activity = shell.start(EScreenSet.HISTORY)
        val list = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_LIST)!!.layout
            .findViewById<RecyclerView>(R.id.call_log_master_screen_recycler_view)
        shell.await("carol's and bob's groups are listed") { list.childCount == 2 }

        // Index 1 is bob's group because carol's newer call sits above it.
        list.getChildAt(1).performClick() // bob's group
        shell.await("the details pane shows bob's group and his two calls") {
            val details = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_DETAILS)
            // 3 items are bob's group header plus his two calls; carol's call would make 4.
            details?.layout?.findViewById<RecyclerView>(R.id.call_log_details_screen_recycler_view)?.adapter?.itemCount == 3
        }
        val details = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_DETAILS)!!
        assertEquals(CallLogDetailsScreen::class.java, details.javaClass)
        val pane = details.layout.findViewById<RecyclerView>(R.id.call_log_details_screen_recycler_view)
        // The adapter count can be reached before layout, so the drawn rows are awaited
        // separately.
        shell.await("its rows are drawn") { pane.childCount == 3 }
        assertEquals("bob", pane.getChildAt(0).findViewById<android.widget.TextView>(R.id.calllog_list_item_group_display_name).text.toString())
    }
}
