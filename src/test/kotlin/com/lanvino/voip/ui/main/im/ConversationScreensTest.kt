/*
 * Tests the chat tab of the phone shell against local test accounts from `ImTestAccounts`.
 * Conversations are opened through `coordinator.flow(bundle).goTo(...)`, with participants given
 * as `"XMPP|owner|remote"` strings. Results are polled with `waitFor` or `shell.await`, calling
 * `shell.frame()` on each pass so the recyclers lay out new rows. The last test uses an SMS-only
 * account whose sync gateway records every item it receives; the shell rule's cleanup block
 * destroys that gateway and the accounts.
 */
package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.allTexts
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Remotesync
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat tab of the phone shell on two local XMPP accounts: a message typed on hana's conversation
 * screen with ivo reaches ivo, and the conversation list then shows the conversations.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class ConversationScreensTest {

    /**
     * `gateway` is set only by the SMS test, hence the safe call; the accounts are destroyed after
     * every test.
     */
    @get:Rule
    val shell = PhoneShell { gateway?.destroy(); ImTestAccounts.accounts.destroy() }
    /**
     * Null unless a test starts a sync device.
     */
    private var gateway: SipRemoteSync? = null

    @Test
    fun aMessageTypedOnTheConversationScreenReachesTheOtherAccountAndTheListShowsTheConversation() {
        BriaGraph.chatApi // follows the accounts' registration, as the program's start makes it
        // Registration is started before the accounts are added, as every test here does.
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")

        val activity = shell.start(EScreenSet.CHAT)
        val coordinator = shell.coordinator

        // opened as a buddy's "chat" action opens it
        coordinator.flow(Bundle().apply {
            // The id lists the kind, then the owner, then the remote party; ivo's copy of the same
            // chat is looked up below with the two swapped.
            putStringArrayList("BUDDY_IDS", arrayListOf("XMPP|hana@127.0.0.1|ivo@127.0.0.1"))
            putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
        }).goTo(EMainScreenList.CONVERSATION)
        // Lets the navigation and the conversation load run before the screen is read.
        ImTestAccounts.idle()
        val conversation = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION)!!
        conversation.layout.findViewById<EditText>(R.id.message_text_input).setText("typed on the screen")
        conversation.layout.findViewById<android.view.View>(R.id.send_message).performClick()

        val imData = BriaGraph.imData
        assertTrue("ivo gets the message", waitFor {
            // Looks in ivo's own conversation with hana; `isIncoming` tells his received copy
            // apart from hana's sent one.
            imData.getConversationByParticipants("XMPP|ivo@127.0.0.1|hana@127.0.0.1")
                ?.let { imData.getLastMessageForConversation(it.id) }?.let { it.message == "typed on the screen" && it.isIncoming } == true
        })
        val recycler = conversation.layout.findViewById<RecyclerView>(R.id.conv_recycler_view)
        // Each poll advances a frame so the new row is bound before the recycler's texts are
        // joined and searched.
        assertTrue("hana's screen shows the sent message", waitFor { shell.frame(); "typed on the screen" in recycler.allTexts().joinToString() })

        // A flow with no bundle is enough to go to the list.
        coordinator.flow().goTo(EMainScreenList.CONVERSATION_LIST)
        ImTestAccounts.idle()
        val list = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION_LIST)!!.layout.findViewById<RecyclerView>(R.id.conv_list_recycler)
        assertTrue("the list shows the conversation with its last message", waitFor {
            shell.frame()
            (0 until list.childCount).map { list.getChildAt(it).allTexts() }.any { row -> "typed on the screen" in row.joinToString() }
        })
    }

    @Test
    fun aBuddyPickedForANewChatOpensTheConversationWithHer() {
        BriaGraph.chatApi
        ImTestAccounts.startRegistration()
        val hana = ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")
        // Making ivo hana's buddy gives the picker exactly one row to offer.
        assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(hana, "ivo@127.0.0.1", "Ivo"))

        val screens = shell.start(EScreenSet.CHAT).newScreenManager
        // The new-chat menu action on the list opens the buddy picker.
        screens.getScreen(EMainScreenList.CONVERSATION_LIST)!!.toolbar.menu.performIdentifierAction(R.id.conversation_list_new, 0)
        shell.idle()
        val picker = screens.getScreen(EMainScreenList.BUDDY_PICKER)!!
        val buddies = picker.layout.findViewById<RecyclerView>(R.id.picker_screen_recycler)
        shell.await("the picker offers ivo") { shell.frame(); buddies.childCount == 1 }
        buddies.getChildAt(0).performClick()
        // Selecting the row alone does not open the chat; the picker's done action does.
        picker.toolbar.menu.performIdentifierAction(R.id.mi_picker_done, 0)
        // Reads the presenter's state and requires a one-on-one conversation whose participants
        // string names hana as owner and ivo as remote.
        shell.await("the conversation with ivo opens") {
            ((screens.getScreen(EMainScreenList.CONVERSATION)?.presenter as? ConvPresenter)?.conversationStateFlow?.value as? Conversation.OneOnOne)
                ?.entity?.participants == "XMPP|hana@127.0.0.1|ivo@127.0.0.1"
        }
    }

    @Test
    fun anSmsFromAContactsPageOpensWithOnlyAnSmsApiAccountAndItsTextReachesTheSyncServer() {
        // The contact's number 5550199 is the SMS recipient; 5550100 is the account's own number,
        // which the last assertion expects as sender.
        shell.saveContact("Ann", "Lee", "5550199")
        BriaGraph.settings.set(ESetting.FeatureRemoteSync, true)
        BriaGraph.chatApi
        BriaGraph.phoneCtrl.onStartCtrl() // the contact's page listens to calls, as the program's start makes it
        ImTestAccounts.startRegistration()
        ImTestAccounts.sms("5550100")
        val heard = CopyOnWriteArrayList<Remotesync.RemoteSyncItem>()
        // A thread-safe list, because the test polls it while the gateway adds the items it hears.
        gateway = ImTestAccounts.syncDevice(":5550100", heard)

        val message = shell.openContact("Ann Lee").layout.findViewById<View>(R.id.quick_access_im)
        val activity = shell.activity
        shell.await("her message button is enabled") { message.isEnabled }
        message.performClick()
        shell.await("the SMS conversation opens") { activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION) != null }

        val conversation = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION)!!.layout
        val input = conversation.findViewById<EditText>(R.id.message_text_input)
        // The input is disabled until the account may send, so text is only set after that.
        shell.await("the account may send") { input.isEnabled }
        input.setText("see you at noon")
        conversation.findViewById<View>(R.id.send_message).performClick()
        shell.await("the sync server gets the SMS") { heard.any { it.content == "see you at noon" } }
        // Checks sender then recipient: the account's number, then the contact's.
        assertEquals(listOf("5550100", "5550199"), heard.first { it.content == "see you at noon" }.let { listOf(it.from, it.to) })
    }
}
