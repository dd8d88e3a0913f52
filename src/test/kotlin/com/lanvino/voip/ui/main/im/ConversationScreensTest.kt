package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.allTexts
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The chat tab of the phone shell on two local XMPP accounts: a message typed on hana's conversation
 * screen with ivo reaches ivo, and the conversation list then shows the conversations.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class ConversationScreensTest {

    @get:Rule
    val shell = PhoneShell { ImTestAccounts.accounts.destroy() }

    @Test
    fun aMessageTypedOnTheConversationScreenReachesTheOtherAccountAndTheListShowsTheConversation() {
        BriaGraph.chatApi // follows the accounts' registration, as the program's start makes it
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")

        val activity = shell.start(EScreenSet.CHAT)
        val coordinator = shell.coordinator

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
        assertTrue("hana's screen shows the sent message", waitFor { shell.frame(); "typed on the screen" in recycler.allTexts().joinToString() })

        coordinator.flow().goTo(EMainScreenList.CONVERSATION_LIST)
        ImTestAccounts.idle()
        val list = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION_LIST)!!.layout.findViewById<RecyclerView>(R.id.conv_list_recycler)
        assertTrue("the list shows the conversation with its last message", waitFor {
            shell.frame()
            (0 until list.childCount).map { list.getChildAt(it).allTexts() }.any { row -> "typed on the screen" in row.joinToString() }
        })
    }
}
