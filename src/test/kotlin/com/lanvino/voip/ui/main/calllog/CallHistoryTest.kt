/*
 * Each test places calls on a CallRig before the main activity exists and waits until they are
 * logged. Only then does it start the phone shell on the history tab, so the list is built from
 * the stored log. The rig is started in the @Before method and stopped by the teardown lambda
 * handed to the PhoneShell rule. Logging, list updates and SIP state all change asynchronously, so
 * every check after an action goes through rig.await with a described condition rather than a
 * single read.
 */
package com.lanvino.voip.ui.main.calllog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.calllog.master.CallLogListScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.rendator.sdk.pb.Conversation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A call made and ended on the SDK stand-in is logged by PhoneController and shows in the history
 * tab with its direction and duration; the row's call button calls back (a SIP address too, through
 * its action picker, which names the account), and deleting the group empties the history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class CallHistoryTest {

    private val rig = CallRig()
    @get:Rule
    val shell = PhoneShell { rig.stop() }

    @Before
    fun start() = rig.start()

    @Test
    fun aFinishedCallShowsInTheHistoryIsCalledBackAndDeleted() {
        val first = rig.connectedCallToBob()
        // Keeps the call up just over a second so the logged duration is at least 1, which the
        // assertion below needs.
        Thread.sleep(1100)
        rig.phone.hangup(first.callId)
        rig.await("the call is over") { rig.phone.callCount == 0 }
        // Hang-up and logging finish separately, so both the call count and the log are awaited
        // before the entry is read.
        rig.await("the call is logged") { BriaGraph.callLogRepo.all.blockingFirst().isNotEmpty() }
        // single() fails unless exactly one entry was logged for the one call.
        val logged = BriaGraph.callLogRepo.all.blockingFirst().single()
        assertEquals(CallType.OUTGOING, logged.callType)
        assertTrue(logged.durationSeconds >= 1)

        // the main activity's phone shell, its history tab
        val activity = shell.start(EScreenSet.HISTORY)
        val history = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_LIST) as CallLogListScreen<*>
        val list = history.layout.findViewById<RecyclerView>(R.id.call_log_master_screen_recycler_view)
        // Both the adapter count and the laid-out child count are awaited, so getChildAt(0) below
        // returns a drawn row.
        rig.await("the call shows in the list") { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("bob", row.findViewById<TextView>(R.id.calllog_list_item_group_display_name).text.toString())
        // The first call-type icon carries its drawable id as a tag, which is how the outgoing
        // direction is checked.
        assertEquals(R.drawable.ic_history_call_outgoing,
            row.findViewById<android.view.ViewGroup>(R.id.calllog_list_item_group_call_type_icons).getChildAt(0).tag)

        // expanded, the call's own row tells its direction and duration
        row.performClick()
        // Opening the group adds one call row under its header, so 1 item becomes 2.
        rig.await("the group opens") { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        val call = list.getChildAt(1)
        assertEquals(activity.getString(R.string.comm_log_outgoing_call),
            call.findViewById<TextView>(R.id.calllog_list_item_content_call_info).text.toString())
        assertTrue(call.findViewById<TextView>(R.id.calllog_list_item_content_call_duration).text.isNotEmpty())

        // call back from the history (one touch on the row's call button places the call)
        BriaGraph.settings.set(ESetting.SingleTouchtoCall, true)
        list.getChildAt(0).findViewById<android.view.View>(R.id.calllog_list_item_group_call_button).performClick()
        rig.await("bob rings again") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        // The second call is looked up again by account, since first.callId belonged to the call
        // already ended.
        rig.phone.hangup(rig.callOf(first.account)!!.callId)
        rig.await("the second call is over") { rig.phone.callCount == 0 }
        rig.await("logged too") { BriaGraph.callLogRepo.all.blockingFirst().size == 2 }
        // The open group now holds its header plus both calls: 1 + 2 = 3 items.
        rig.await("the open group lists both calls") { list.adapter!!.itemCount == 3 }

        // delete the group from the history
        history.presenter.onMenuDelete(0)
        rig.await("the history is empty") { BriaGraph.callLogRepo.all.blockingFirst().isEmpty() && list.adapter!!.itemCount == 0 }
    }

    @Test
    fun aSipAddressIsCalledBackFromTheRowsActionPicker() {
        val alice = rig.register("alice")
        rig.far.register("carol")
        // A SIP address is dialled here; later, a tap on the row's call button brings up a dialog
        // instead of calling at once.
        assertTrue(rig.phone.call("carol@127.0.0.1", alice, "", "test"))
        rig.await("carol's phone rings") { rig.far.state("carol") == Conversation.ConversationState_RemoteOriginated }
        rig.phone.hangup(rig.callOf(alice)!!.callId)
        rig.await("the call is logged") { rig.phone.callCount == 0 && BriaGraph.callLogRepo.all.blockingFirst().isNotEmpty() }

        val history = shell.start(EScreenSet.HISTORY).newScreenManager.getScreen(EMainScreenList.CALL_LOG_LIST) as CallLogListScreen<*>
        val list = history.layout.findViewById<RecyclerView>(R.id.call_log_master_screen_recycler_view)
        rig.await("the call shows in the list") { list.childCount == 1 }
        list.getChildAt(0).findViewById<android.view.View>(R.id.calllog_list_item_group_call_button).performClick()
        // The picker is a dialog, so it is taken from Robolectric's record of the latest dialog
        // shown, not from the screen manager.
        val picker = ShadowDialog.getLatestDialog()
        val actions = picker.findViewById<RecyclerView>(R.id.phone_number_action_list)
        rig.await("the picker offers the call") { actions.childCount > 0 }
        // its account row names the account the call goes from
        assertEquals("alice", picker.findViewById<TextView>(R.id.phone_number_action_account_name).text.toString())
        // The call action is found by its label, so the match depends on the full address text.
        val callCarol = (0 until actions.childCount).map { actions.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.phone_number_actions_item_text).text.toString() == "Call carol@127.0.0.1" }
        callCarol.performClick()
        // Two entries for carol mean a new call arrived, not the ringing state left over from the
        // first.
        rig.await("carol rings again") { rig.far.calls.getValue("carol").size == 2 && rig.far.state("carol") == Conversation.ConversationState_RemoteOriginated }
    }

    @Test
    fun theHistoryMenuClearsAllOnConfirmingAndTheEmptyPageIsReadable() {
        val call = rig.connectedCallToBob()
        rig.phone.hangup(call.callId)
        rig.await("the call is logged") { rig.phone.callCount == 0 && BriaGraph.callLogRepo.all.blockingFirst().isNotEmpty() }
        val activity = shell.start(EScreenSet.HISTORY)
        val history = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_LIST) as CallLogListScreen<*>
        val menu = history.toolbar.menu
        // The delete-all item is polled for, since the menu need not hold it right after the shell
        // starts.
        rig.await("the menu offers to clear all") { menu.findItem(R.id.call_log_list_delete_all) != null }

        // Runs the menu item as a tap would; nothing is deleted until the confirmation screen's
        // button is pressed below.
        menu.performIdentifierAction(R.id.call_log_list_delete_all, 0)
        shell.idle()
        (activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_CONFIRMATION_DIALOG) as CallLogConfirmationDialogScreen).doubleRightButton.performClick()
        val empty = history.layout.findViewById<TextView>(R.id.call_log_master_screen_empty_view)
        // Clearing counts as done only once the repository is empty and the empty view has become
        // visible.
        rig.await("the history is emptied") { BriaGraph.callLogRepo.all.blockingFirst().isEmpty() && empty.visibility == android.view.View.VISIBLE }
        // grey text on the white page, as the other tabs show theirs
        assertEquals(Color.WHITE, (history.layout.background as ColorDrawable).color)
        assertEquals(0xFF757575.toInt(), empty.currentTextColor)
    }
}
