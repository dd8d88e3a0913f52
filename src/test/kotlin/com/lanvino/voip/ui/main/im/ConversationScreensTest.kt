package com.lanvino.voip.ui.main.im

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The chat tab of the phone shell on two local XMPP accounts: a message typed on hana's conversation
 * screen with ivo reaches ivo, and the conversation list then shows the conversations.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class ConversationScreensTest {

    @Before
    fun classes() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
    }

    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    @Test
    fun aMessageTypedOnTheConversationScreenReachesTheOtherAccountAndTheListShowsTheConversation() {
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ImTestAccounts.idle()
        val coordinator = activity.newScreenManager.coordinator as PhoneCoordinatorScreen
        val tabs = coordinator.tabsLayout!!
        val chat = tabs.indexOf(EScreenSet.CHAT)
        coordinator.onTabClicked(tabs, tabs.tabs[chat], chat)
        ImTestAccounts.idle()

        // opened as a buddy's "chat" action opens it
        coordinator.flow(Bundle().apply {
            putStringArrayList("BUDDY_IDS", arrayListOf("XMPP|hana@127.0.0.1|ivo@127.0.0.1"))
            putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
        }).goTo(EMainScreenList.CONVERSATION)
        ImTestAccounts.idle()
        val conversation = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION)!!
        conversation.layout.findViewById<EditText>(R.id.message_text_input).setText("typed on the screen")
        conversation.layout.findViewById<android.view.View>(R.id.send_message).performClick()

        val imData = BriaGraph.imData
        assertTrue("ivo gets the message", waitFor {
            imData.getConversationByParticipants("XMPP|ivo@127.0.0.1|hana@127.0.0.1")
                ?.let { imData.getLastMessageForConversation(it.id) }?.let { it.message == "typed on the screen" && it.isIncoming } == true
        })
        val recycler = conversation.layout.findViewById<RecyclerView>(R.id.conv_recycler_view)
        assertTrue("hana's screen shows the sent message", waitFor { recycler.childCount == 1 })

        coordinator.flow().goTo(EMainScreenList.CONVERSATION_LIST)
        ImTestAccounts.idle()
        val list = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION_LIST)!!.layout.findViewById<RecyclerView>(R.id.conv_list_recycler)
        assertTrue("the list shows both accounts' conversations", waitFor { list.childCount == 2 })
        val rows = (0 until 2).flatMap { row -> list.getChildAt(row).allTexts() }
        assertTrue("a row shows the message: $rows", rows.any { it.contains("typed on the screen") })
    }

    private fun android.view.View.allTexts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }
}
