/*
 * Seeds four calls and reads what CallLogMasterPresenter publishes, with no screen at all, by
 * collecting its listUpdate in the presenter's own scope. Filter changes and the clear-missed menu
 * action take effect asynchronously, so every expectation is polled with awaitMain.
 */
package com.lanvino.voip.ui.main.calllog.master

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.awaitMain
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.calllog.CallLogFilter
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The history tab's rules: consecutive calls with one party form one group; the Missed tab lists
 * missed and blocked calls; leaving it marks them read (the tab's badge count drops to 0); clearing
 * missed calls keeps the others.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallHistoryRulesTest {

    private fun entry(number: String, type: CallType, agoMs: Long) = CallLogEntity(
        number = number, remoteDomain = "127.0.0.1", callType = type, date = System.currentTimeMillis() - agoMs,
        unread = type == CallType.MISSED || type == CallType.BLOCKED, provisioningUser = BriaGraph.settings.owner,
        accountUsername = "alice", accountDomain = "127.0.0.1")

    @Test
    fun groupsAndTheMissedTabWithItsBadgeAndClearMissed() {
        val repo = BriaGraph.callLogRepo
        // Newest first this is dave, carol, then bob's two back-to-back missed calls, which merge
        // into one group.
        repo.put(listOf(entry("bob", CallType.MISSED, 4000), entry("bob", CallType.MISSED, 3000),
            entry("carol", CallType.OUTGOING, 2000), entry("dave", CallType.BLOCKED, 1000))).blockingGet()

        val history = BriaGraph.presenterManager.getOrCreate("history", CallLogMasterPresenter::class.java)
        var shown: List<CallLogItemBase> = emptyList()
        // Only the list half of each update is kept, and each update replaces the previous one.
        history.listUpdate.onEach { shown = it.first }.launchIn(history.scope)
        val names = { shown.map { (it as SipGroupItem).getName(BriaGraph.settings) } }
        awaitMain("all calls, bob's two in one group") { names() == listOf("dave", "carol", "bob") }
        // shown[2] is bob's group, and it holds both of his calls.
        assertEquals(2, (shown[2] as SipGroupItem).getItems().size)
        assertTrue(repo.countOfUnreadMissedCalls.blockingFirst() > 0)

        history.filter = CallLogFilter(CallLogFilter.FilterType.MISSED)
        // Carol's outgoing call drops out; dave's blocked call stays with bob's missed ones.
        awaitMain("missed and blocked only") { names() == listOf("dave", "bob") }
        history.filter = CallLogFilter(CallLogFilter.FilterType.ALL)
        // Switching away from the Missed filter is what marks its calls read.
        awaitMain("leaving the Missed tab marks them read") { repo.countOfUnreadMissedCalls.blockingFirst() == 0 && names().size == 3 }

        history.onMenuDeleteMissed()
        // Both missed and blocked entries go, leaving carol's outgoing call.
        awaitMain("only the answered call is left") { names() == listOf("carol") }
    }
}
