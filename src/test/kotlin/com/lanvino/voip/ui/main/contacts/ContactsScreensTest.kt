/*
 * Opens single screens inside SettingsHostActivity instead of the main shell. Each test sets
 * SettingsHost.next to a screen and its arguments, then builds the activity, which shows that
 * screen first. A CallRig is started before each test with contacts and audio permissions and
 * stopped after it. Its await polls each condition, since loaded contacts, XMPP presence and
 * requests, and SIP calls all settle asynchronously. Contacts are written through the contacts
 * manager and XMPP accounts come from ImTestAccounts, so the screens read data created outside
 * them.
 */
package com.lanvino.voip.ui.main.contacts

import android.Manifest
import android.os.Bundle
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.xmpp.BareJid
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.data.PhoneNumber
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.SettingsHost
import com.lanvino.voip.ui.main.settings.SettingsHostActivity
import com.lanvino.voip.ui.main.settings.SettingsHostScreen
import com.rendator.sdk.pb.Conversation
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The contacts screens on the contacts provider (stand-in): the contacts tab lists, a contact opens and is edited. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ContactsScreensTest {

    /**
     * Used by every test for await, and by the last test to register an account and watch the far
     * end's calls.
     */
    private val rig = CallRig()

    @Before
    fun start() {
        rig.start(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun stop() = rig.stop()

    private fun await(what: String, check: () -> Boolean) = rig.await(what, check)

    /**
     * Blocks on the suspending createContact and returns the new contact's id, which is used later
     * to reload it.
     */
    private fun save(first: String, last: String, number: String): String = runBlocking {
        BriaGraph.contactsManager.createContact(Contact(Contact.Type.LOCAL, "").apply {
            firstName = first
            lastName = last
            phones.add(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone.TYPE_MOBILE, number))
        })
    }

    /**
     * Looks up a screen in this activity's screen manager, giving null when that screen is not
     * open.
     */
    private fun AbstractActivity.screen(which: IScreenEnum) = newScreenManager.getScreen(which)

    @Test
    fun theContactsTabListsTheContactsAndOneOpensIsEditedAndSaved() {
        val annId = save("Ann", "Lee", "5551234")
        save("Bob", "Park", "5550000")

        // Must be set before the activity is built, since the host reads it to pick its first
        // screen; the null second part means no arguments.
        SettingsHost.next = EMainScreenList.CONTACT_ROOT_SCREEN to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        val recycler = activity.screen(EMainScreenList.CONTACT_TAB_SCREEN)!!.layout.findViewById<RecyclerView>(R.id.contact_tab_screen_recycler)
        // Waits for both the adapter count and the laid-out children, so getChildAt works for both
        // rows.
        await("the contacts tab lists both contacts") { recycler.adapter?.itemCount == 2 && recycler.childCount == 2 }
        val rows = (0 until 2).map { recycler.getChildAt(it).findViewById<TextView>(R.id.list_item_title).text.toString() }
        // Ann Lee is expected above Bob Park, each shown as first name then last name.
        assertEquals(listOf("Ann Lee", "Bob Park"), rows)

        // A tap on Ann opens her contact, whose edit action opens the edit screen.
        recycler.getChildAt(0).performClick()
        await("the contact opens") { activity.screen(EMainScreenList.CONTACT_DISPLAY) != null }
        val display = activity.screen(EMainScreenList.CONTACT_DISPLAY) as ContactDisplayScreen
        await("the contact shows Ann") { display.toolbar.title == "Ann Lee" }
        // The edit action is bound once the contact's menu is (debounced): tapped until it opens the edit screen.
        await("the edit action opens the edit screen") {
            // The tap is repeated inside the poll until the edit screen appears.
            display.toolbar.menu.performIdentifierAction(R.id.miContactDetailsEdit, 0)
            activity.screen(EMainScreenList.CONTACT_EDIT) != null
        }
        val edit = activity.screen(EMainScreenList.CONTACT_EDIT) as ContactEditScreen
        val firstName = edit.layout.findViewById<EditText>(R.id.contact_edit_p_name)
        await("the edit screen shows the contact") { firstName.text.toString() == "Ann" }

        firstName.setText("Anna")
        // Saving is asynchronous, so the result is read back from the contact store by id below.
        edit.toolbar.menu.performIdentifierAction(R.id.mi_edit_save, 0)
        // The stand-in provider applies the save's batch row by row: the whole contact is awaited.
        await("the change is saved with the name and phone kept") {
            // First name, last name and the single phone number must all match, so a save that
            // loses another field also fails the wait.
            BriaGraph.getContactById(annId)?.let { it.firstName == "Anna" && it.lastName == "Lee" && it.phones.map { p -> p.number } == listOf("5551234") } == true
        }
    }

    @Test
    fun aBuddyAddedOnTheAddBuddyScreenIsARequestAtTheOtherAccountAndOnceAcceptedThereShowsItsPresence() {
        BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }
        val ann = ImTestAccounts.xmpp("ann", "chat.localhost")
        val bob = ImTestAccounts.xmpp("bob", "chat.localhost")
        await("both accounts are online") { BriaGraph.xmppRosterEventAggregator.getRosters().size == 2 }

        // The bundle names ann's account, so the buddy is added from ann.
        SettingsHost.next = EMainScreenList.XMPP_BUDDY_ADD to Bundle().apply { putString(AddXmppBuddyPresenter.KEY_ACCOUNT_IDENTIFIER, ann.identifier) }
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        val add = activity.screen(EMainScreenList.XMPP_BUDDY_ADD) as AddXmppBuddyScreen
        add.layout.findViewById<EditText>(R.id.add_xmpp_buddy_username_field).setText("bob@chat.localhost")
        add.layout.findViewById<EditText>(R.id.add_xmpp_buddy_displayname_field).setText("Bob")
        add.toolbar.menu.performIdentifierAction(R.id.mi_edit_save, 0)
        // The add shows up as a pending request at bob's account.
        await("bob has ann's request") { BriaGraph.buddyRequests.buddyRequestsList.any { it.account.identifier == bob.identifier } }
        // The key pairs ann's account with bob's bare JID, naming bob as ann's buddy.
        val bobAtAnn = XmppChatParticipantKey("ann@chat.localhost", BareJid.from("bob@chat.localhost"))
        assertEquals("Bob", BriaGraph.xmppBuddies.getBuddy(bobAtAnn)!!.formattedNames.nameForDisplay)
        // Until bob accepts, ann sees him as offline.
        assertTrue(BriaGraph.xmppBuddies.getBuddy(bobAtAnn)!!.presence.isStatusOffline())
        // After saving, the add screen moves on to the new buddy's contact screen.
        await("the saved buddy opens") { activity.screen(EMainScreenList.CONTACT_DISPLAY) != null }

        // Bob accepts it on the request's action screen.
        val host = activity.screen(SettingsHost) as SettingsHostScreen
        // The request's action screen is opened through the host's navigation flow, with ann's
        // address as the request URI.
        host.navigationFlow().goTo(EMainScreenList.BUDDY_REQUEST_ACTIONS, Bundle().apply { putString(BuddyRequestActionScreen.BUDDY_REQUEST_URI, "ann@chat.localhost") })
        val actions = activity.screen(EMainScreenList.BUDDY_REQUEST_ACTIONS)!!.layout.findViewById<RecyclerView>(R.id.buddy_request_action_recycler)
        // Three action rows are expected, and the first one is tapped as the accept.
        await("the request's actions show") { actions.childCount == 3 }
        actions.getChildAt(0).performClick()
        await("ann sees bob online") { BriaGraph.xmppBuddies.getBuddy(bobAtAnn)?.presence?.status == EPresenceStatus.Available }
        // Once answered, the request is no longer listed for bob's account.
        assertTrue(BriaGraph.buddyRequests.buddyRequestsList.none { it.account.identifier == bob.identifier })
    }

    @Test
    fun anAddressOnAServerWithNoAccountIsRefusedWithAMessage() {
        ImTestAccounts.xmpp("ann", "chat.localhost")
        await("ann is online") { BriaGraph.xmppRosterEventAggregator.getRosters().size == 1 }

        // No arguments are passed, so no account is preselected for the add.
        SettingsHost.next = EMainScreenList.XMPP_BUDDY_ADD to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        val add = activity.screen(EMainScreenList.XMPP_BUDDY_ADD) as AddXmppBuddyScreen
        add.layout.findViewById<EditText>(R.id.add_xmpp_buddy_username_field).setText("carol@elsewhere.example")
        add.layout.findViewById<EditText>(R.id.add_xmpp_buddy_displayname_field).setText("Carol")
        add.toolbar.menu.performIdentifierAction(R.id.mi_edit_save, 0)
        // elsewhere.example has no account here, so saving ends with the failure toast rather than
        // a request.
        await("the add is refused") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.tAddXMPPBuddyFailure) }
    }

    @Test
    fun theRosterTabListsTheBuddiesOfARegisteredXmppAccount() {
        val ann = ImTestAccounts.xmpp("ann", "chat.localhost")
        ImTestAccounts.xmpp("bob", "chat.localhost")
        await("both accounts are online") { BriaGraph.xmppRosterEventAggregator.getRosters().size == 2 }
        // Adds bob to ann's roster directly, without going through the add screen.
        assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(ann, "bob@chat.localhost", "Bob"))

        SettingsHost.next = EMainScreenList.ROSTER_TAB_SCREEN to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        val recycler = activity.screen(EMainScreenList.ROSTER_TAB_SCREEN)!!.layout.findViewById<RecyclerView>(R.id.buddy_tab_screen_layout_recycler)
        // mapNotNull keeps only rows that hold the given view, so group headers and buddy rows are
        // read separately.
        fun rows(id: Int) = (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
        await("the roster shows bob's group") { rows(R.id.group_item_name).isNotEmpty() }
        // Groups start collapsed: a tap on the header shows its buddies.
        recycler.getChildAt(0).performClick()
        // Once the group is open, exactly one buddy row shows, and it is bob's.
        await("the roster lists bob") { rows(R.id.list_item_title) == listOf("Bob") }
    }

    @Test
    fun aPhoneNumberActionCallsTheNumberFromTheChosenAccount() {
        val alice = rig.register("alice")
        rig.far.register("2002")
        // The arguments choose alice's account, one number to act on, and the contact's name.
        SettingsHost.next = EMainScreenList.PHONE_ACTION_SELECT to Bundle().apply {
            putInt(PhoneNumberActionsScreen.KEY_SELECTED_ACCOUNT, alice.id)
            putParcelableArrayList(PhoneNumberActionsScreen.KEY_PHONE_NUMBERS, arrayListOf(PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, Phone.TYPE_MOBILE, "2002")))
            putString(PhoneNumberActionsScreen.KEY_CONTACT_NAME, "Bob")
        }
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        val list = activity.screen(EMainScreenList.PHONE_ACTION_SELECT)!!.layout.findViewById<RecyclerView>(R.id.phone_number_action_list)
        await("the actions show") { list.childCount > 0 }
        val first = list.getChildAt(0).findViewById<TextView>(R.id.phone_number_actions_item_text).text.toString()
        // The row's text is the failure message, so a failing run shows what was listed.
        assertTrue(first, first.contains("2002"))
        list.getChildAt(0).performClick()
        // The far end sees the call arriving at 2002.
        rig.await("bob's phone rings") { rig.far.state("2002") == Conversation.ConversationState_RemoteOriginated }
        // The call is found on alice's account, the one chosen in the arguments.
        assertTrue(rig.callOf(alice) != null)
    }
}
