/*
 * Exercises the app's chat room features end to end. One side is a MainActivity signed in as hana
 * on the chat tab; the other is a separate SDK phone logged in as zoe on the same server. Setup
 * enables the chat API, starts registration, adds hana, waits for the chat room service, connects
 * zoe and only then opens the chat tab. Teardown ends the activity, zoe's phone and the test
 * accounts. In each test a room is either made by zoe and joined by hana (found through hanasRoom)
 * or created for hana (hanasPrivateRoom). Screens are opened through the coordinator, and outcomes
 * are checked in the repository, in zoe's recorded events or in laid-out views, always through
 * waitFor.
 */
package com.lanvino.voip.ui.main.im.chatroom

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatRoomNotificationLevel
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.im.ConvPresenter
import com.lanvino.voip.ui.main.im.chatroom.add.ChatRoomCreationScreen
import com.lanvino.voip.ui.main.im.chatroom.notifications.ChatRoomNotificationsSettingsScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.shared.pickers.ChatRoomMembersPickerScreen
import com.lanvino.voip.ui.wizard.WizardActivity
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.XmppMultiUserChat
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.handler.XmppMultiUserChatHandler
import com.rendator.sdk.pb.Xmpp
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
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
import org.robolectric.fakes.RoboMenuItem
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat room jobs through the phone shell's screens, for hana (an XMPP account of the app) and
 * zoe (another device on the same loopback server, driven through the SDK stand-in): writing to a
 * room, leaving it, adding and removing a member, mentions, and the room's notification settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class ChatRoomJobsTest {

    /**
     * Set in setup from openChatTab and used by every helper to reach the screen manager; teardown
     * ends it.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var coordinator: PhoneCoordinatorScreen
    private lateinit var zoe: Zoe
    /**
     * Hana's app account. Its sdkXmppAccount lets a test attach extra room listeners beside the
     * app's own.
     */
    private lateinit var hana: Account

    /** zoe's device: accepts every invitation and notes what her rooms tell her. */
    private class Zoe {
        /**
         * Zoe has her own phone and account, outside the app's account list, so she acts as the
         * remote member of each room.
         */
        val phone = SipPhoneAndroid(ImTestAccounts.app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
        val account: XmppAccount = XmppAccount.create(phone, Xmpp.XmppAccountSettings().setUsername("zoe").setDomain("127.0.0.1").setPassword("pw"))
        val api: XmppApiMultiUserChat = XmppApiMultiUserChat.get(account)
        /**
         * The lists below are appended from handler callbacks and read inside waitFor lambdas; a
         * copy-on-write list lets a reader iterate while a callback appends.
         */
        val events = CopyOnWriteArrayList<String>()
        val messages = CopyOnWriteArrayList<String>()
        val removed = CopyOnWriteArrayList<String>()

        init {
            // Accepts invitations as nickname "zoe" and records a new message as "nickname:
            // plain", so hana's "hello room" becomes "hana: hello room". A removal is recorded by
            // its nickname. The chat object is args[0] and the event payload is args[1].
            api.addHandler(roomHandler("zoe's handler") { event, args ->
                when (event) {
                    "onMultiUserChatInvitationReceived" -> (args[0] as XmppMultiUserChat).accept("zoe", "", ArrayList())
                    "onMultiUserChatNewMessage" -> (args[1] as XmppMultiUserChatEvents.MultiUserChatNewMessageEvent).let { messages.add("${it.nickname}: ${it.plain}") }
                    "onParticipantRemoved" -> removed.add((args[1] as XmppMultiUserChatEvents.ParticipantRemovedEvent).nickname)
                }
                // Every event name is recorded after any handling, matched or not, so tests can
                // wait on names such as onMultiUserChatReady or onLocalUserLeft.
                events.add(event)
            })
            // Connecting happens in the constructor, so a Zoe built in setup is already connected
            // when a test starts.
            account.enable()
            assertTrue(waitFor { account.isConnected })
        }

        /** zoe makes a room of her own and invites hana (the app accepts invitations by itself). */
        fun roomWithHana(room: String): XmppMultiUserChat {
            // The room JID is built from the name and the conference domain; hanasRoom builds the
            // same string to find hana's copy.
            val chat = api.createChat("$room@conference.127.0.0.1")
            chat.join(false, true, "zoe", "", "", ArrayList())
            // The invitation goes out only after zoe's own join has completed.
            assertTrue(waitFor { "onMultiUserChatReady" in events })
            chat.invite("hana@127.0.0.1", "")
            return chat
        }
    }

    @Before
    fun hanaInThePhoneShell() {
        // Registers the class finder with MainActivity and WizardActivity in their positions and
        // generic Android classes in the other slots, before anything else in setup runs.
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
        // Marks the wizard as completed in one committed settings transaction, before accounts or
        // the activity start.
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        BriaGraph.chatApi // follows the accounts (chat rooms included), as the program's start makes it
        ImTestAccounts.startRegistration()
        hana = ImTestAccounts.xmpp("hana")
        // Rooms can only be created or joined once at least one account reports the chat room
        // service, so setup waits for that.
        assertTrue("the chat room service is found", waitFor { BriaGraph.chatRoomApi.getAccountsWithService().isNotEmpty() })
        zoe = Zoe()

        // openChatTab returns the activity controller and the phone coordinator as a pair; both
        // are kept for the helpers.
        ImTestAccounts.openChatTab().let { controller = it.first; coordinator = it.second }
    }

    @After
    fun stop() {
        // The activity is ended first, then zoe's phone, then the app's test accounts.
        controller.pause().stop().destroy()
        zoe.phone.end()
        ImTestAccounts.accounts.destroy()
    }

    private fun hanasRoom(room: String): ChatRoom {
        var saved: ChatRoom? = null
        // saved is reassigned on every poll, so the room returned is the one read when the room
        // was last seen active. The !! below relies on that assertion.
        assertTrue("hana is in zoe's room", waitFor {
            saved = BriaGraph.CHAT_REPO.getChatRoomByJid(Jid.fromString("$room@conference.127.0.0.1"))
            // Being stored is not enough: the room must also be active under its chatKey before a
            // test opens it.
            saved?.let { BriaGraph.chatRoomApi.isChatRoomActive(it.chatKey) } == true
        })
        return saved!!
    }

    private fun open(screen: EMainScreenList, args: Bundle): View {
        // The arguments travel with the navigation. idle() runs the pending main-thread work so
        // the screen exists when it is looked up, and the !! fails the test if it was not shown.
        coordinator.flow(args).goTo(screen)
        ImTestAccounts.idle()
        return controller.get().newScreenManager.getScreen(screen)!!.layout
    }

    /**
     * "CHAT_ROOM" carries the room's database id, not its JID.
     */
    private fun openRoom(room: ChatRoom) = open(EMainScreenList.CONVERSATION, Bundle().apply { putLong("CHAT_ROOM", room.id) })

    private fun send(conversation: View, text: String) {
        conversation.findViewById<EditText>(R.id.message_text_input).setText(text)
        conversation.findViewById<View>(R.id.send_message).performClick()
    }

    @Test
    fun aMessageTypedInTheRoomReachesTheOtherMemberAndTheirsIsStored() {
        val zoesChat = zoe.roomWithHana("den")
        val room = hanasRoom("den")
        val conversation = openRoom(room)
        // The send button becomes enabled only once the room can take messages, so sending earlier
        // could be lost.
        assertTrue("the room can be written to", waitFor { conversation.findViewById<View>(R.id.send_message).isEnabled })

        send(conversation, "hello room")
        assertTrue("zoe gets hana's message", waitFor { "hana: hello room" in zoe.messages })
        assertTrue("hana's message is stored as sent", waitFor {
            // isIncoming() being false marks hana's own message, while zoe's answer below must be
            // incoming.
            BriaGraph.CHAT_REPO.getLastMessageForChatRoom(room.id)?.let { it.text == "hello room" && !it.isIncoming() } == true
        })

        zoesChat.sendMessage("hi hana", "")
        assertTrue("zoe's answer is stored in hana's room", waitFor {
            BriaGraph.CHAT_REPO.getLastMessageForChatRoom(room.id)?.let { it.text == "hi hana" && it.isIncoming() } == true
        })
    }

    @Test
    fun openingTheRoomAsksForItsMembersToMention() {
        zoe.roomWithHana("nook")
        val room = hanasRoom("nook")
        // Waiting for the owners lets the joining traffic settle, so the list request counted
        // below comes from opening the room. The listener is also added only after this point.
        assertTrue("joining has fetched the owners", waitFor { BriaGraph.CHAT_REPO.getChatRoom(room.id)?.owners?.isEmpty() == false })
        val heard = CopyOnWriteArrayList<String>()
        // The listener is added alongside the app's own handlers on hana's SDK account and only
        // records event names.
        XmppApiMultiUserChat.get(hana.sdkXmppAccount).addHandler(roomHandler("hana's listener") { event, _ -> heard.add(event) })

        openRoom(room)
        assertTrue("the room's member list is asked for", waitFor { "onMultiUserChatListRequested" in heard })
    }

    @Test
    fun leavingTheRoomFromItsDetailsTakesHanaOutOfIt() {
        zoe.roomWithHana("attic")
        val room = hanasRoom("attic")
        openRoom(room)
        val details = open(EMainScreenList.CHAT_ROOM_DETAILS_SCREEN, Bundle().apply { putLong("CHAT_ROOM", room.id) })
        // Zoe made the room, so the details show her as owner, and hana, a plain member, is
        // offered the leave action rather than delete.
        assertTrue("a member leaves (an owner would delete)", waitFor {
            "zoe" in details.findViewById<TextView>(R.id.room_details_room_owner_info).text &&
                details.findViewById<TextView>(R.id.room_details_leave_room_text).text == ImTestAccounts.app.getString(R.string.tLeaveChatRoom)
        })

        details.findViewById<View>(R.id.room_details_leave_room_container).performClick()
        assertTrue("zoe sees hana leave", waitFor { "hana" in zoe.removed })
        // Leaving removes the room row itself from hana's repository, not just her membership.
        assertTrue("the room is gone from hana's rooms", waitFor { BriaGraph.CHAT_REPO.getChatRoom(room.id) == null })
    }

    @Test
    fun aMessageMentioningHanaMarksTheRoomInHerList() {
        val zoesChat = zoe.roomWithHana("hall")
        val room = hanasRoom("hall")
        // With only this one room, the first row carrying a mention marker is this room's row.
        val list = open(EMainScreenList.CONVERSATION_LIST, Bundle()).findViewById<RecyclerView>(R.id.conv_list_recycler)
        fun mentionMark(): View? = (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { it.findViewById<View>(R.id.conv_list_item_mentioned) }.firstOrNull()

        zoesChat.sendMessage("no names here", "")
        assertTrue(waitFor { BriaGraph.CHAT_REPO.getLastMessageForChatRoom(room.id)?.text == "no names here" })
        // The marker view exists in the row but is hidden for a message without a mention; frame()
        // lets the list lay out before each check.
        assertTrue("the room is listed, not marked", waitFor { frame(); mentionMark() != null && mentionMark()!!.visibility != View.VISIBLE })

        zoesChat.sendMessage("@hana look at this", "")
        assertTrue("a mention of hana marks the room", waitFor { frame(); mentionMark()?.visibility == View.VISIBLE })
    }

    @Test
    fun mutingTheRoomIsKeptWithTheRoom() {
        zoe.roomWithHana("porch")
        val room = hanasRoom("porch")
        openRoom(room)
        open(EMainScreenList.CHAT_ROOM_DETAILS_SCREEN, Bundle().apply { putLong("CHAT_ROOM", room.id) })
        // This screen takes the room id under "KEY_CHAT_ROOM_ID", unlike the "CHAT_ROOM" key the
        // conversation and details screens use.
        val settings = open(EMainScreenList.CHAT_ROOM_NOTIFICATION_SETTINGS_SCREEN, Bundle().apply { putLong("KEY_CHAT_ROOM_ID", room.id) })
        val screen = controller.get().newScreenManager.getScreen(EMainScreenList.CHAT_ROOM_NOTIFICATION_SETTINGS_SCREEN) as ChatRoomNotificationsSettingsScreen
        // Waits until the presenter has loaded this room, so the switch toggles the right room's
        // setting.
        assertTrue("the settings of the room are read", waitFor { screen.presenter.getChatRoomId() == room.id })

        settings.findViewById<Switch>(R.id.chat_room_notification_settings_mute).performClick()
        // Saving is triggered by handing the screen a RoboMenuItem with the save id, as a toolbar
        // tap would.
        screen.onMenuItemClick(RoboMenuItem(R.id.mi_save))
        assertTrue("the room is muted", waitFor { BriaGraph.CHAT_REPO.getChatRoom(room.id)?.notificationsLevel == ChatRoomNotificationLevel.MUTE })
        // Reopening the details makes them read the stored level afresh.
        val details = open(EMainScreenList.CHAT_ROOM_DETAILS_SCREEN, Bundle().apply { putLong("CHAT_ROOM", room.id) })
        assertTrue("the details show it", waitFor {
            details.findViewById<TextView>(R.id.room_details_notifications_value).text == ImTestAccounts.app.getString(R.string.tMuteNotifications)
        })
    }

    @Test
    fun aRoomMadeFromTheChatListsMenuOpensItsConversation() {
        val screens = controller.get().newScreenManager
        screens.getScreen(EMainScreenList.CONVERSATION_LIST)!!.toolbar.menu.performIdentifierAction(R.id.chat_option_new_chat_room, 0)
        ImTestAccounts.idle()
        val creation = screens.getScreen(EMainScreenList.CHAT_ROOM_EDIT_SCREEN) as ChatRoomCreationScreen
        // The name is checked on save; after idle() the presenter's roomNameError holds the
        // invalid-field text, and no room is made.
        creation.chatRoomName.setText("Attic/Loft")
        creation.toolbar.menu.performIdentifierAction(R.id.mi_edit_save, 0)
        ImTestAccounts.idle()
        assertEquals("a name with a '/' is refused", ImTestAccounts.app.getString(R.string.tFieldValueIsInvalid),
            creation.presenter.roomNameError.value)
        creation.chatRoomName.setText("Attic")
        creation.toolbar.menu.performIdentifierAction(R.id.mi_edit_save, 0)
        // The conversation screen is identified by its presenter's current state, whose chatRoom
        // name must be the saved one.
        assertTrue("the new room's conversation opens", waitFor {
            (screens.getScreen(EMainScreenList.CONVERSATION)?.presenter as? ConvPresenter)?.conversationStateFlow?.value?.chatRoom?.name == "Attic"
        })
    }

    /** hana's new private room (she owns it), made as the room creation screen makes it, the [invited] made owners. */
    private fun hanasPrivateRoom(name: String, vararg invited: String): ChatRoom {
        // The same timestamp serves as both the creation time and the modification time.
        val now = System.currentTimeMillis()
        // createRoomCoroutine suspends, so it runs on the IO dispatcher while the test thread
        // polls isCompleted. runBlocking then only collects the finished result, and the cast to
        // Success throws on any other result.
        val creating = CoroutineScope(Dispatchers.IO).async {
            BriaGraph.chatRoomApi.createRoomCoroutine(ChatRoom(type = ChatType.CHAT_ROOM.typeId.toLong(), name = name,
                accountId = HANA, owners = ParticipantsSet(listOf(Participant(HANA, EAccountType.Xmpp, HANA))),
                invited = ParticipantsSet(invited.map { Participant(it, EAccountType.Xmpp, HANA) }),
                creationTime = now, modTime = now, roomCreator = HANA))
        }
        assertTrue("hana makes the room", waitFor { creating.isCompleted })
        return (runBlocking { creating.await() } as ChatRoomApiImpl.CreateRoomResultPublic.Success).chatRoom
    }

    /** The room's members screen, opened from its conversation; gives its list. */
    private fun membersOf(room: ChatRoom): RecyclerView {
        // The conversation is opened first, because this members screen variant is the one whose
        // parent is the conversation.
        openRoom(room)
        return open(EMainScreenList.CHAT_ROOM_MEMBERS_SCREEN_PARENT_CONV_SCREEN, Bundle().apply { putLong("KEY_CHAT_ROOM_ID", room.id) })
            .findViewById(R.id.chat_room_members_list)
    }

    /**
     * Matches a name anywhere in a row's joined texts, so "Zoe" matches a row whose name and JID
     * are joined as one string. Only attached rows are searched.
     */
    private fun RecyclerView.rowOf(name: String): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { row -> name in row.allTexts().joinToString() }

    @Test
    fun theOwnerRemovesAMemberOnTheMembersScreen() {
        val room = hanasPrivateRoom("Cellar", ZOE)
        // the invitee of a private room has her affiliation (owner, as the app gives it), and comes in
        zoe.api.createChat(room.chatKey.fullJid).join(false, true, "zoe", "", "", ArrayList())
        assertTrue("zoe joins", waitFor { "onMultiUserChatReady" in zoe.events })

        val list = membersOf(room)
        assertTrue("zoe is listed", waitFor { frame(); list.rowOf(ZOE) != null })
        val remove = list.rowOf(ZOE)!!.findViewById<View>(R.id.chat_room_members_item_action_remove)
        // The remove action is shown only where the owner of a private room may remove members.
        assertEquals("the owner of a private room may remove", View.VISIBLE, remove.visibility)
        remove.performClick()
        // Being removed reaches zoe as onLocalUserLeft, which her handler records like any other
        // event.
        assertTrue("zoe is put out of the room", waitFor { "onLocalUserLeft" in zoe.events })
        assertTrue("and no longer listed", waitFor(20000) { frame(); list.rowOf(ZOE) == null })
    }

    @Test
    fun theOwnerAddsABuddyPickedOnTheMembersScreenAndInvitesHerIn() {
        // Zoe must be hana's buddy first, since the picker offers buddies.
        assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(hana, ZOE, "Zoe"))
        // No one is invited here, so zoe reaches the room only through the picker.
        val room = hanasPrivateRoom("Loft")
        val list = membersOf(room)
        val add = controller.get().newScreenManager.getScreen(EMainScreenList.CHAT_ROOM_MEMBERS_SCREEN_PARENT_CONV_SCREEN)!!.layout
            .findViewById<View>(R.id.chat_room_members_action)
        assertTrue("the owner may add members", waitFor { add.visibility == View.VISIBLE })

        add.performClick()
        ImTestAccounts.idle()
        // Clicking the row selects zoe; the done item then confirms the choice and returns to the
        // members list.
        val picker = controller.get().newScreenManager.getScreen(EMainScreenList.CHAT_ROOMS_MEMBERS_PICKER_SCREEN) as ChatRoomMembersPickerScreen
        val buddies = picker.layout.findViewById<RecyclerView>(R.id.picker_screen_recycler)
        assertTrue("the picker offers zoe", waitFor { frame(); buddies.rowOf("Zoe") != null })
        buddies.rowOf("Zoe")!!.performClick()
        picker.onMenuItemClick(RoboMenuItem(R.id.mi_picker_done))

        assertTrue("zoe is listed", waitFor(20000) { frame(); list.rowOf("Zoe") != null })
        // her row sends her the invitation (online: Robolectric tells the app no network callback);
        // a members-only room, her new affiliation lets her in
        BriaGraph.networkStateReceiver.updateNetwork(NetworkStateReceiver.NetworkEvent(true, NetworkStateReceiver.ENetworkType.WIFI))
        list.rowOf("Zoe")!!.findViewById<View>(R.id.chat_room_members_item_action_resend_invitation).performClick()
        // Zoe's handler accepts every invitation, so onMultiUserChatReady follows
        // onMultiUserChatInvitationReceived without any action from the test.
        assertTrue("zoe is invited and comes in", waitFor { "onMultiUserChatInvitationReceived" in zoe.events && "onMultiUserChatReady" in zoe.events })
    }

    private companion object {
        /**
         * Bare JIDs of the two users: HANA appears in owners, invitees and as the creator, and ZOE
         * matches the username and domain zoe's account logs in with.
         */
        const val HANA = "hana@127.0.0.1"
        const val ZOE = "zoe@127.0.0.1"
    }

    /** Lets the looper's clock run a frame, so the lists lay out their rows. */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Collects texts depth-first in child order: a TextView (EditText included) gives its own
     * text, a ViewGroup its children's texts, and any other view nothing.
     */
    private fun View.allTexts(): List<CharSequence> = when (this) {
        is TextView -> listOf(text)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).allTexts() }
        else -> emptyList()
    }
}

/** A room event handler, by its own identity, that hands each event's name and arguments to onEvent. */
private fun roomHandler(name: String, onEvent: (String, Array<out Any?>) -> Unit) =
    Proxy.newProxyInstance(XmppMultiUserChatHandler::class.java.classLoader, arrayOf(XmppMultiUserChatHandler::class.java)) { proxy, m, args ->
        when (m.name) {
            "equals" -> proxy === args[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> name
            else -> { onEvent(m.name, args); null }
        }
    } as XmppMultiUserChatHandler
