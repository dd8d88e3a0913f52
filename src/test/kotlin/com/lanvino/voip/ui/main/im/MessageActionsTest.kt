/*
 * Tests what a long press on a chat message offers (copy, delete, edit, forward, reactions) and
 * the quick responses of the compose area. `start` builds a `MainActivity` with the chat tab open
 * and two local accounts, and `stop` tears both down. The tests chain the helpers: `hanaSends`
 * opens the conversation and waits until the other side has the message, `longPress` returns the
 * dialog this opens, and `tap`/`tapStartingWith` click an item in that dialog by its text. `frame`
 * advances the main looper's clock so lists and dialogs lay out. Outcomes are read from the shared
 * IM store through `lastMessage`, keyed by `"XMPP|owner|remote"` participant ids.
 */
package com.lanvino.voip.ui.main.im

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.common.xmpp.BareJid
import com.lanvino.voip.R
import com.lanvino.voip.composeui.ComposeResult
import com.lanvino.voip.composeui.PickedBuddies
import com.lanvino.voip.composeui.ResultFromComposeType
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * What a long press on a message in the conversation screen offers (the emoji screen's context
 * menu and reactions), and the quick responses of the compose area, between two local XMPP
 * accounts hana and ivo on the phone shell.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class MessageActionsTest {

    /**
     * Set in `start` from the chat tab `openChatTab` returns, and used by `stop` to run the
     * activity's lifecycle down.
     */
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Navigates between chat screens by flows; see `conversation`.
     */
    private lateinit var coordinator: PhoneCoordinatorScreen
    /**
     * A getter, so the store is read from the graph on every use rather than captured once.
     */
    private val imData get() = BriaGraph.imData
    /**
     * Kept for the buddy request made in the forward test.
     */
    private lateinit var hana: Account

    @Before
    fun start() {
        // Registers the classes the module lookup hands out: `MainActivity` and `WizardActivity`
        // in their slots, and plain platform types in the rest.
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        BriaGraph.chatApi // follows the accounts' registration, as the program's start makes it
        // The lambda reads `xmppBuddies`, so the buddy list is in place once buddy requests start.
        BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }
        ImTestAccounts.startRegistration()
        hana = ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")
        // `openChatTab` returns the activity controller and the coordinator as a pair.
        ImTestAccounts.openChatTab().let { controller = it.first; coordinator = it.second }
    }

    @After
    fun stop() {
        // Runs the activity back through pause, stop and destroy before the accounts go, so no
        // screen outlives them.
        controller.pause().stop().destroy()
        ImTestAccounts.accounts.destroy()
    }

    @Test
    fun copyPutsTheMessageOnTheClipboard() {
        val screen = hanaSends("copy me")
        longPress(screen, "copy me").tap(R.string.tCopyText)
        // The clipboard comes from the activity's system service, and only the first item of the
        // primary clip is checked.
        val clipboard = controller.get().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(waitFor { clipboard.primaryClip?.getItemAt(0)?.text?.toString() == "copy me" })
    }

    @Test
    fun deleteForMeRemovesHanasCopyOnly() {
        val screen = hanaSends("gone for me")
        longPress(screen, "gone for me").tap(R.string.tDeleteForMe)
        confirm()
        // Hana's conversation may keep older messages, so only a change in its last message is
        // awaited.
        assertTrue("hana's copy is deleted", waitFor { lastMessage("hana", "ivo")?.message != "gone for me" })
        // Ivo's copy stays the last message there, unchanged.
        assertEquals("gone for me", lastMessage("ivo", "hana")?.message)
    }

    @Test
    fun anEditedMessageReachesIvoCorrected() {
        val screen = hanaSends("see you at 5")
        longPress(screen, "see you at 5").tap(R.string.tEdit)
        val compose = screen.layout.findViewById<EditText>(R.id.message_text_input)
        assertEquals("see you at 5", compose.text.toString())
        compose.setText("see you at 6")
        // The accept-edit control is found by its content description, not by an id.
        screen.layout.find { it.contentDescription == screen.getString(R.string.tAcceptEdit) }!!.performClick()
        // Ivo's copy must carry the new text and the edited flag together.
        assertTrue("ivo's copy is corrected", waitFor { lastMessage("ivo", "hana")?.let { it.message == "see you at 6" && it.edited } == true })
    }

    @Test
    fun deleteForEveryoneRetractsTheMessage() {
        val screen = hanaSends("sent by mistake")
        // The item's label only starts with that string, so it is matched by prefix.
        longPress(screen, "sent by mistake").tapStartingWith(screen.getString(R.string.tDeleteForMeAnd))
        confirm()
        // Both accounts keep their copies in this one app's store under the message's one id, so
        // the retraction is seen on the copy that id finds and on hana's screen.
        val deleted = screen.getString(R.string.tMsgDeleted)
        // A retracted message keeps its row, with the deleted-message text and the user-deleted
        // flag.
        assertTrue("the message is retracted", waitFor { lastMessage("hana", "ivo")?.let { it.message == deleted && it.userDeleted } == true })
        val recycler = screen.layout.findViewById<RecyclerView>(R.id.conv_recycler_view)
        // Hana's list must show the deleted text and no longer the original one.
        assertTrue("hana's screen shows it deleted", waitFor { frame(); deleted in recycler.texts() && "sent by mistake" !in recycler.texts() })
    }

    @Test
    fun forwardSendsTheMessageToTheBuddyPicked() {
        ImTestAccounts.xmpp("jo")
        // jo becomes hana's buddy: hana asks, jo accepts
        assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(hana, "jo@127.0.0.1", "Jo"))
        // `single()` requires exactly one pending request, the one just sent to jo.
        assertTrue(waitFor { BriaGraph.buddyRequests.buddyRequestsList.isNotEmpty() })
        BriaGraph.buddyRequests.handleXmppResponse(BriaGraph.buddyRequests.buddyRequestsList.single(), BuddyRequest.EXmppResponseType.Accept)
        // Waits until jo is in hana's buddy list, keyed by her address and his bare JID.
        assertTrue(waitFor { BriaGraph.xmppBuddies.getBuddy(XmppChatParticipantKey("hana@127.0.0.1", BareJid.from("jo@127.0.0.1"))) != null })
        val screen = hanaSends("pass it on")
        longPress(screen, "pass it on").tap(R.string.tForward)
        // The picker is the newest dialog, the one opened by the forward item.
        val picker = ShadowDialog.getLatestDialog()
        assertTrue("the picker lists Jo", waitFor { frame(); picker.window!!.decorView.find { it is TextView && it.text.toString() == "Jo" } != null })
        waitFor(2000) { frame(); false } // the list is loaded again once the picker knows the conversation; its rows are bound anew
        var row: View = picker.window!!.decorView.find { it is TextView && it.text.toString() == "Jo" }!!
        // Climbs from the name's text view to the nearest ancestor that has a click listener,
        // which is the row to click.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick() // jo can join group chats, so the picker selects him and waits for Done
        ImTestAccounts.idle()
        // The done action sends to every selected buddy.
        controller.get().newScreenManager.getScreen(EMainScreenList.BUDDY_PICKER)!!.toolbar.menu.performIdentifierAction(R.id.mi_picker_done, 0)
        ImTestAccounts.idle()
        assertTrue("jo gets it", waitFor { lastMessage("jo", "hana")?.message == "pass it on" })

        // the Compose picker hands back jo for the one message long-pressed
        val again = hanaSends("this one too")
        // The menu dialog is dismissed without a choice; the result below stands in for the
        // picker's answer.
        longPress(again, "this one too").dismiss()
        val jo = BriaGraph.xmppBuddies.getBuddy(XmppChatParticipantKey("hana@127.0.0.1", BareJid.from("jo@127.0.0.1")))!!
        (again as ConvScreen).composeDialogResult(Bundle().apply {
            putParcelable("ComposeResult", ComposeResult(ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO, PickedBuddies(listOf(jo))))
        })
        ImTestAccounts.idle()
        assertTrue("jo gets it from the Compose picker", waitFor { lastMessage("jo", "hana")?.message == "this one too" })
    }

    @Test
    fun aReactionIvoGivesShowsAtHana() {
        ImTestAccounts.idle()
        // Sent through the chat API with hana as owner, so ivo receives it without hana's screen.
        BriaGraph.chatApi.sendMessage(ParticipantsSet(setOf(Participant("XMPP|hana@127.0.0.1|ivo@127.0.0.1"))), "react to me", ImConversationData.Kind.Xmpp)
        assertTrue(waitFor { lastMessage("ivo", "hana")?.message == "react to me" })
        // The reaction is given on ivo's screen, in his conversation with hana.
        val screen = conversation("ivo", "hana")
        longPress(screen, "react to me").tap("\uD83D\uDC4D")
        // Reactions are stored under the message's external id, taken from hana's copy.
        val externalId = lastMessage("hana", "ivo")!!.externalId
        assertTrue("hana hears ivo's reaction", waitFor {
            // The reacting address is matched by its prefix.
            imData.getReactions(externalId).any { it.value == "\uD83D\uDC4D" && it.remoteAddress.startsWith("ivo@127.0.0.1") }
        })
        val recycler = conversation("hana", "ivo").layout.findViewById<RecyclerView>(R.id.conv_recycler_view)
        // The reaction's text shows among the texts of hana's list.
        assertTrue("hana's screen shows it under the message", waitFor { frame(); "\uD83D\uDC4D" in recycler.texts() })
    }

    @Test
    fun aQuickResponsePickedInTheConversationIsSent() {
        val screen = conversation("hana", "ivo")
        // Uses the first quick response in the settings; `!!` fails if the list is unset.
        val reply = BriaGraph.settings.getList<String>(ESetting.QuickResponses, String::class.java)!!.first()
        // The quick-responses control is found by its content description.
        screen.layout.find { it.contentDescription == screen.getString(R.string.tQuickResponses) }!!.performClick()
        ImTestAccounts.idle()
        // A frame lets the list of responses lay out before it is searched.
        frame()
        // The match needs the response text and the canned-item id; the click goes to the text
        // view's parent row.
        screen.layout.find { it is TextView && it.text.toString() == reply && it.id == R.id.canned_im_item_text }!!.let { it.parent as View }.performClick()
        // The send button is pressed after the pick.
        screen.layout.findViewById<View>(R.id.send_message).performClick()
        assertTrue("ivo gets the quick response", waitFor { lastMessage("ivo", "hana")?.message == reply })
    }

    /** hana's conversation screen with ivo, after she typed and sent the text on it. */
    private fun hanaSends(text: String): AbstractScreen<*, *> {
        // Uses the hana-to-ivo conversation that `conversation` opens.
        val screen = conversation("hana", "ivo")
        screen.layout.findViewById<EditText>(R.id.message_text_input).setText(text)
        screen.layout.findViewById<View>(R.id.send_message).performClick()
        // Returns only after ivo has the text, so a long press that follows finds a delivered
        // message.
        assertTrue("ivo gets it", waitFor { lastMessage("ivo", "hana")?.message == text })
        return screen
    }

    /** Opened as a buddy's "chat" action opens it. */
    private fun conversation(owner: String, remote: String): AbstractScreen<*, *> {
        // The bundle has the same form as a buddy's chat action, with the owner's and the remote's
        // names put into the participant id.
        coordinator.flow(Bundle().apply {
            putStringArrayList("BUDDY_IDS", arrayListOf("XMPP|$owner@127.0.0.1|$remote@127.0.0.1"))
            putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
        }).goTo(EMainScreenList.CONVERSATION)
        // The screen exists right after `goTo`, but its conversation may still be loading.
        val screen = controller.get().newScreenManager.getScreen(EMainScreenList.CONVERSATION)!!
        // Waits until the presenter has loaded its conversation, so later reads find data.
        assertTrue("the conversation opens", waitFor { (screen.presenter as ConvPresenter).imConversationData != null })
        // Lays out the rows before the screen is returned.
        frame()
        return screen
    }

    /** Long-presses the message's row; returns the emoji screen's dialog it opens. */
    private fun longPress(screen: AbstractScreen<*, *>, text: String): Dialog {
        // Requires a screen whose layout holds the conversation recycler.
        val recycler = screen.layout.findViewById<RecyclerView>(R.id.conv_recycler_view)
        // the store outlives a test (BriaGraph is static), so earlier messages may push this one below the rows laid out
        assertTrue("the screen shows $text", waitFor { recycler.adapter?.let { recycler.scrollToPosition(it.itemCount - 1) }; frame(); recycler.find { it.id == R.id.im_item_text && (it as TextView).text.toString() == text } != null })
        // The row found again after the wait is the one long-pressed.
        recycler.find { it.id == R.id.im_item_text && (it as TextView).text.toString() == text }!!.performLongClick()
        ImTestAccounts.idle()
        frame()
        // Returns the newest dialog, which is the one the long press is expected to have opened.
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Resolves a string resource with the dialog's own context before matching it as text.
     */
    private fun Dialog.tap(text: Int) = tap(context.getString(text))

    private fun Dialog.tap(text: String) = tapWhere { it == text }

    private fun Dialog.tapStartingWith(text: String) = tapWhere { it.startsWith(text) }

    /**
     * Lays out a frame first, then clicks the first text view, in depth-first order, whose text
     * passes `matches`. On failure the message lists the dialog's class and all of its texts.
     */
    private fun Dialog.tapWhere(matches: (String) -> Boolean) {
        frame()
        val item = window!!.decorView.find { it is TextView && matches(it.text.toString()) }
        assertTrue("${this.javaClass.simpleName} offers it: ${window!!.decorView.texts()}", item != null)
        item!!.performClick()
        ImTestAccounts.idle()
    }

    /** Answers the confirmation dialog the action opened with yes. */
    private fun confirm() {
        // Idles before the click so the confirmation dialog is the latest one, and again after it
        // so the action runs.
        ImTestAccounts.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ImTestAccounts.idle()
    }

    /**
     * Null when the owner has no conversation with the remote or that conversation has no message.
     */
    private fun lastMessage(owner: String, remote: String): InstantMessageData? =
        imData.getConversationByParticipants("XMPP|$owner@127.0.0.1|$remote@127.0.0.1")?.let { imData.getLastMessageForConversation(it.id) }

    /** Lets the looper's clock run a frame, so the lists lay out their rows. */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Collects text depth-first: a text view gives its own text, a group gives its children's in
     * order, and other views give none.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Depth-first search in pre-order that checks the view before its children and returns the
     * first match, or null.
     */
    private fun View.find(matches: (View) -> Boolean): View? = when {
        matches(this) -> this
        // `firstNotNullOfOrNull` stops at the first child subtree that has a match.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(matches) }
        else -> null
    }
}
