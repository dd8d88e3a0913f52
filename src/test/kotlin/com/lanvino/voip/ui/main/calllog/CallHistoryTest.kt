package com.lanvino.voip.ui.main.calllog

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.master.CallLogListScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.rendator.sdk.pb.Conversation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

class HistoryHostPresenter : AbstractPresenter()

/** Hosts the history tab (EMainScreenList.CALL_LOG_LIST) the way the phone shell's coordinator does. */
class HistoryHostScreen : AbstractScreen<HistoryHostPresenter, ViewBinding>(), ICoordinator {
    private lateinit var container: FrameLayout
    private val shown = ArrayList<IScreenEnum>()

    override fun getPresenterClass() = HistoryHostPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ViewBinding {
        container = FrameLayout(inflater.context)
        return ViewBinding { container }
    }

    private val navigation = object : INavigationFlow {
        override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?) {
            shown.add(screenEnum)
            mScreenManager.synchronousShow(screenEnum, container, null, bundle)
        }
        override fun goUp(bundle: Bundle?) = false
        override fun goBack(bundle: Bundle?) = false
        override fun goToReplaceTop(screenEnum: IScreenEnum, bundle: Bundle?) = goTo(screenEnum, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flow().goTo(EMainScreenList.CALL_LOG_LIST)
    }

    override fun flow() = INavigationFlow.NavigationProxy(navigation)
    override fun flow2() = navigation
    override fun getVisibleScreens(): MutableSet<IScreenEnum> = shown.takeLast(1).toMutableSet()
    override fun getIntentHandler(): AbstractIntentHandler? = null
}

object HistoryHost : IScreenEnum {
    override fun name() = "HISTORY_HOST"
    override fun getScreenClass() = HistoryHostScreen::class.java
    override fun getScreenSet() = EMainScreenList.CALL_LOG_LIST.screenSet
    override fun getParent(): IScreenEnum? = null
}

class HistoryHostActivity : AbstractActivity() {
    override val layoutResourceId get() = com.lanvino.common.R.layout.activity_layout_wrapper_v2
    override fun determineCoordinatorDescriptor(): IScreenEnum = HistoryHost
}

/**
 * A call made and ended on the SDK stand-in is logged by PhoneController and shows in the history
 * tab with its direction and duration; the row's call button calls back, and deleting the group
 * empties the history.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallHistoryTest {

    private val rig = CallRig()

    @Before
    fun start() = rig.start()

    @After
    fun stop() = rig.stop()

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

        val activity = Robolectric.buildActivity(HistoryHostActivity::class.java).setup().get()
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

        // delete the group from the history
        history.presenter.onMenuDelete(0)
        rig.await("the history is empty") { BriaGraph.callLogRepo.all.blockingFirst().isEmpty() && list.adapter!!.itemCount == 0 }
    }
}
