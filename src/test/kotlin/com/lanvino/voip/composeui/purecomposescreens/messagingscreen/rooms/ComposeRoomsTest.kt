/*
 * Exercises the room view models directly against a live XMPP account and, in the last test,
 * through the phone shell. Before each test the chat API is created, registration started and an
 * account made, and the test waits until the room service reports an account. Events from the view
 * models are collected on an unconfined coroutine scope into plain lists, which are then polled
 * with waitFor. After each test the scope is cancelled and the Compose flag is reset. For the join
 * tests a second account on its own SDK phone creates the rooms, and each of those tests ends that
 * phone itself.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms

import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.DevFlags
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel.ComposeUiStates
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel.Errors
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom.ComposeJoinRoomViewModel
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.im.ConvScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.common.xmpp.BareJid
import com.rendator.sdk.XmppAccount
import com.rendator.sdk.XmppApiMultiUserChat
import com.rendator.sdk.android.SipPhoneAndroid
import com.rendator.sdk.pb.Xmpp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/**
 * The Compose room screens' view models on the SDK stand-in: creating a room (and its field checks)
 * and joining a public room another user made, through ChatRoomApiImpl; a room's members and add
 * members in the phone shell's Compose holder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ComposeRoomsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Hands the shell rule a lambda that destroys the test accounts.
     */
    @get:Rule
    val shell = PhoneShell { ImTestAccounts.accounts.destroy() }

    /**
     * Unconfined runs a collector up to its first suspension on the launching thread, so
     * collection is already subscribed when launch returns and before the view model emits.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private lateinit var hana: Account

    @Before
    fun hanaWithChatRooms() {
        // Reading the property is enough to create it; the value is discarded.
        BriaGraph.chatApi // follows the accounts (chat rooms included), as the program's start makes it
        ImTestAccounts.startRegistration()
        hana = ImTestAccounts.xmpp("hana")
        // waitFor returns false on timeout, which fails this assert with its message, so no test
        // starts until some account offers the room service.
        assertTrue("the chat room service is found", waitFor { BriaGraph.chatRoomApi.getAccountsWithService().isNotEmpty() })
    }

    @After
    fun stop() {
        // Only the last test turns the flag on, and resetting it here stops it from carrying into
        // later tests.
        DevFlags.allowJetpackCompose = false
        scope.cancel()
    }

    /** zoe, on another device of the same server, makes a room; the caller ends the returned phone. */
    private fun zoesRoom(roomJid: String): SipPhoneAndroid {
        // A separate SDK phone with its own account, so the room's creator is a different client
        // from the app.
        val phone = SipPhoneAndroid(ImTestAccounts.app, "", SipPhoneAndroid.SipPhoneAndroidCtorOptions())
        val zoe = XmppAccount.create(phone, Xmpp.XmppAccountSettings().setUsername("zoe").setDomain("127.0.0.1").setPassword("pw"))
        zoe.enable()
        assertTrue(waitFor { zoe.isConnected })
        // The room has to exist on the server before the join view model can list it; the boolean
        // and empty-string arguments are passed as given.
        XmppApiMultiUserChat.get(zoe).createChat(roomJid).join(false, true, "zoe", "", "", ArrayList())
        return phone
    }

    /**
     * Returns the list at once and fills it later as CreateRoomWithBundle events arrive, ignoring
     * other events, so callers poll it with waitFor.
     */
    private fun createRoom(vm: ComposeCreateRoomViewModel): List<Long> = mutableListOf<Long>().also { created ->
        scope.launch { vm.channelEvents.collect { if (it is ComposeCreateRoomViewModel.Events.CreateRoomWithBundle) created.add(it.roomId) } }
    }

    @Test
    fun createRoomMakesThePublicRoomAndOpensIt() {
        val vm = ComposeCreateRoomViewModel()
        val created = createRoom(vm)

        vm.createRoom()
        // With an empty name, createRoom does not start: the state stays NotInitiated and the name
        // error carries the empty-name string.
        assertEquals("no room without a name", ComposeUiStates.NotInitiated, vm.creatingChatRoomState.value)
        assertEquals(R.string.tChatRoomEmptyError, (vm.roomNameError.value as Errors.Error).stringResourceId)

        vm.setRoomName("Lounge")
        vm.setRoomDescription("For everyone")
        vm.setSwitchPublicRoomValue(true)
        vm.createRoom()
        // The wait is on the event rather than the state, because only the event carries the room
        // id.
        assertTrue("the room is created", waitFor { created.isNotEmpty() })
        assertEquals(ComposeUiStates.Success, vm.creatingChatRoomState.value)
        // Looks up the stored room by the id from the event; the account id asserted below shows
        // it belongs to the test account.
        val room: ChatRoom = BriaGraph.CHAT_REPO.getChatRoom(created[0])!!
        assertEquals("Lounge", room.name)
        assertTrue(room.publicRoom)
        assertEquals("hana@127.0.0.1", room.accountId)
    }

    @Test
    fun joinRoomJoinsAPublicRoomOfAnotherUser() {
        val phone = zoesRoom("garden@conference.127.0.0.1")

        val vm = ComposeJoinRoomViewModel()
        val joined = mutableListOf<ComposeJoinRoomViewModel.Events>()
        scope.launch { vm.events.collect { joined.add(it) } }
        // The room list fills from the server asynchronously, and rows are matched by the JID
        // prefix.
        assertTrue("zoe's room is listed", waitFor { vm.rooms.value.any { it.localRoomInfo?.jid?.fullJid?.startsWith("garden@") == true } })
        vm.selectOrUnselectRoom(vm.rooms.value.first { it.localRoomInfo?.jid?.fullJid?.startsWith("garden@") == true })
        // Selecting one room is enough to show the join icon.
        assertTrue(vm.shouldShowIconJoinRooms.value)

        vm.joinRooms()
        // RoomsJoined is not the end state, so the repository entry and the list update are polled
        // separately after it.
        assertTrue(waitFor { joined.any { it is ComposeJoinRoomViewModel.Events.RoomsJoined } })
        assertTrue("hana is in the room", waitFor {
            BriaGraph.CHAT_REPO.getChatRoomByJid(com.lanvino.common.controller.im.v2.Jid.fromString("garden@conference.127.0.0.1")) != null
        })
        // Once a room is joined, it is expected to leave the offered list.
        assertTrue("a joined room is no longer offered", waitFor { vm.rooms.value.none { it.localRoomInfo?.jid?.fullJid?.startsWith("garden@") == true } })
        // Ends the second phone returned by the helper, as the helper's contract asks.
        phone.end()
    }

    @Test
    fun aPickedRoomStaysPickedAndOpenWhenItsDetailsLoad() {
        val phone = zoesRoom("orchard@conference.127.0.0.1")

        val vm = ComposeJoinRoomViewModel()
        // A lambda rather than a value: each call reads the current list, so later checks see the
        // room after its details load and compare it by equality with the picked and expanded
        // entries.
        val orchard = { vm.rooms.value.firstOrNull { it.localRoomInfo?.jid?.fullJid?.startsWith("orchard@") == true } }
        assertTrue("zoe's room is listed", waitFor { orchard() != null })
        vm.selectOrUnselectRoom(orchard()!!)
        vm.setExpandedRoom(orchard())
        // A non-empty creationText shows that the detail load has finished.
        assertTrue("its details load", waitFor { orchard()!!.creationText.isNotEmpty() })
        assertTrue("it is still picked", orchard() in vm.selectedRooms)
        assertEquals("it is still open", orchard(), vm.expandedRoom.value)
        phone.end()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theRoomsMembersAndAddMembersOpenInTheComposeHolderAndAnAddedMemberIsListed() {
        DevFlags.allowJetpackCompose = true
        // Adds two buddies whose display names are the user names with a capital first letter,
        // which are the texts searched for on screen; each add must report OK.
        listOf("zoe", "ivy").forEach { assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(hana, "$it@127.0.0.1", it.replaceFirstChar(Char::uppercase))) }
        val vm = ComposeCreateRoomViewModel()
        val created = createRoom(vm)
        vm.setRoomName("Garret")
        val zoe = XmppChatParticipantKey("hana@127.0.0.1", BareJid.from("zoe@127.0.0.1"))
        // The buddy is polled until it can be found, then picked for the new room.
        assertTrue(waitFor { BriaGraph.xmppBuddies.getBuddy(zoe) != null })
        // Only one buddy is picked for the room, so the other one is still offered later in add
        // members.
        vm.selectOrUnselectBuddy(BriaGraph.xmppBuddies.getBuddy(zoe)!!)
        vm.createRoom()
        assertTrue("the room is created", waitFor { created.isNotEmpty() })

        // Starts the main activity in the chat screen set and opens the created room's
        // conversation by its id.
        val activity = shell.start(EScreenSet.CHAT)
        shell.coordinator.flow(Bundle().apply { putLong("CHAT_ROOM", created[0]) }).goTo(EMainScreenList.CONVERSATION)
        val conversation = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION) as ConvScreen<*>
        // The members menu is used only after the presenter's chatRoom is set.
        assertTrue("the room's conversation opens", waitFor { conversation.presenter.chatRoom != null })
        conversation.onMenuItemClick(RoboMenuItem(R.id.mi_chat_room_members))
        // shell.frame() runs inside each poll so the UI moves forward between checks.
        assertTrue("the members list zoe", waitFor { shell.frame(); compose.onAllNodesWithText("Zoe").fetchSemanticsNodes().isNotEmpty() })

        compose.onNodeWithText("+").performClick()
        assertTrue("add members offers ivy", waitFor { shell.frame(); compose.onAllNodesWithText("Ivy").fetchSemanticsNodes().isNotEmpty() })

        // ivy picked and added: back on the members page, she is listed
        compose.onNodeWithText("Ivy").performClick()
        compose.onNodeWithContentDescription(activity.getString(R.string.tAddMembers)).performClick()
        assertTrue("the members list ivy", waitFor {
            // Done when no node shows the add-members text any more and the added buddy is listed
            // on the members page.
            shell.frame(); compose.onAllNodesWithText(activity.getString(R.string.tAddMembers)).fetchSemanticsNodes().isEmpty() &&
                compose.onAllNodesWithText("Ivy").fetchSemanticsNodes().isNotEmpty()
        })
    }
}
