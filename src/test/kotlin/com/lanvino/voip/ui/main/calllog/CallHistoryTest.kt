package com.lanvino.voip.ui.main.calllog

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.internal.AbstractLifecycleActivity
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.calllog.master.CallLogListScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.wizard.WizardActivity
import com.rendator.sdk.pb.Conversation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * A call made and ended on the SDK stand-in is logged by PhoneController and shows in the history
 * tab with its direction and duration; the row's call button calls back, and deleting the group
 * empties the history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class CallHistoryTest {

    private val rig = CallRig()

    @Before
    fun start() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
        // a main activity an earlier test left running (another application instance) is not stopped late by this one
        AbstractLifecycleActivity::class.java.getDeclaredField("lastInstance").apply { isAccessible = true }.set(null, null)
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        rig.start()
    }

    private var main: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        main?.pause()?.stop()?.destroy() // the shell's screens stop with their activity
        rig.stop()
    }


    @Test
    fun aFinishedCallShowsInTheHistoryIsCalledBackAndDeleted() {
        val alice = rig.register("alice")
        rig.far.register("bob")
        assertTrue(rig.phone.call("bob@127.0.0.1", alice, "", "test"))
        rig.await("bob's phone rings") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.far.lastCall("bob")!!.accept()
        rig.await("talking") { rig.far.state("bob") == Conversation.ConversationState_Connected }
        Thread.sleep(1100)
        rig.phone.hangup(rig.callOf(alice)!!.callId)
        rig.await("the call is over") { rig.phone.callCount == 0 }
        rig.await("the call is logged") { BriaGraph.callLogRepo.all.blockingFirst().isNotEmpty() }
        val logged = BriaGraph.callLogRepo.all.blockingFirst().single()
        assertEquals(CallType.OUTGOING, logged.callType)
        assertTrue(logged.durationSeconds >= 1)

        // the main activity's phone shell, its history tab
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main!!.get()
        rig.idle()
        val coordinator = activity.newScreenManager.coordinator as PhoneCoordinatorScreen
        val tabs = coordinator.tabsLayout!!
        val historyTab = tabs.indexOf(EScreenSet.HISTORY)
        coordinator.onTabClicked(tabs, tabs.tabs[historyTab], historyTab)
        rig.idle()
        val history = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_LIST) as CallLogListScreen<*>
        val list = history.layout.findViewById<RecyclerView>(R.id.call_log_master_screen_recycler_view)
        rig.await("the call shows in the list") { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("bob", row.findViewById<TextView>(R.id.calllog_list_item_group_display_name).text.toString())
        assertEquals(R.drawable.ic_history_call_outgoing,
            row.findViewById<android.view.ViewGroup>(R.id.calllog_list_item_group_call_type_icons).getChildAt(0).tag)

        // expanded, the call's own row tells its direction and duration
        row.performClick()
        rig.await("the group opens") { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        val call = list.getChildAt(1)
        assertEquals(activity.getString(R.string.comm_log_outgoing_call),
            call.findViewById<TextView>(R.id.calllog_list_item_content_call_info).text.toString())
        assertTrue(call.findViewById<TextView>(R.id.calllog_list_item_content_call_duration).text.isNotEmpty())

        // call back from the history (one touch on the row's call button places the call)
        BriaGraph.settings.set(ESetting.SingleTouchtoCall, true)
        list.getChildAt(0).findViewById<android.view.View>(R.id.calllog_list_item_group_call_button).performClick()
        rig.await("bob rings again") { rig.far.state("bob") == Conversation.ConversationState_RemoteOriginated }
        rig.phone.hangup(rig.callOf(alice)!!.callId)
        rig.await("the second call is over") { rig.phone.callCount == 0 }
        rig.await("logged too") { BriaGraph.callLogRepo.all.blockingFirst().size == 2 }
        rig.await("the open group lists both calls") { list.adapter!!.itemCount == 3 }

        // delete the group from the history
        history.presenter.onMenuDelete(0)
        rig.await("the history is empty") { BriaGraph.callLogRepo.all.blockingFirst().isEmpty() && list.adapter!!.itemCount == 0 }
    }
}
