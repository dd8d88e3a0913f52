package com.lanvino.voip.ui.main.im

import android.app.Activity
import android.os.Bundle
import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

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
        BriaGraph.chatApi // follows the accounts' registration, as the program's start makes it
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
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
        assertTrue("hana's screen shows the sent message", waitFor { frame(); "typed on the screen" in recycler.allTexts().joinToString() })

        coordinator.flow().goTo(EMainScreenList.CONVERSATION_LIST)
        ImTestAccounts.idle()
        val list = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION_LIST)!!.layout.findViewById<RecyclerView>(R.id.conv_list_recycler)
        assertTrue("the list shows the conversation with its last message", waitFor {
            frame()
            (0 until list.childCount).map { list.getChildAt(it).allTexts() }.any { row -> "typed on the screen" in row.joinToString() }
        })
        controller.pause().stop().destroy()
    }

    /** Lets the looper's clock run a frame, so the lists lay out their rows. */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    private fun android.view.View.allTexts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }
}
