/*
 * Drives XMPP accounts on the local server through the buddy request flow, first through the
 * controllers and then through the phone shell's UI. Each test starts registration and wires
 * buddyRequests to xmppBuddies before creating any account. It waits for one roster per account
 * before adding a buddy, and then waits for each asynchronous result. The first test waits with
 * ImTestAccounts.waitFor, and the second with shell.await, whose conditions also call shell.frame
 * so that views are laid out between checks.
 */
package com.lanvino.common.controller.contacts.buddy

import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.common.xmpp.BareJid
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.allTexts
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A buddy added from one local XMPP account shows as a request at the other; once accepted, the
 * buddy shows the other account's presence. The phone shell's buddies tab lists the requests as rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class BuddyRequestTest {

    @get:Rule
    val shell = PhoneShell { ImTestAccounts.accounts.destroy() }

    @Test
    fun anAddedBuddyIsARequestAtTheOtherAccountAndShowsItsPresenceOnceAccepted() {
        // The licence check stays in force: the test passes it by its own call.
        ImTestAccounts.startRegistration()
        // ownPresenceManager is read only for its side effect; its value is discarded.
        BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }
        BriaGraph.ownPresenceManager
        val xmppBuddies = BriaGraph.xmppBuddies

        val ann = ImTestAccounts.xmpp("ann")
        val bob = ImTestAccounts.xmpp("bob")
        // waitFor returns false after its timeout instead of throwing, so a missed wait only shows
        // up in the asserts that follow.
        waitFor { BriaGraph.xmppRosterEventAggregator.getRosters().size == 2 }

        assertEquals(AddNewXmppBuddyResult.OK, xmppBuddies.addXmppBuddy(ann, "bob@127.0.0.1", "Bob"))
        waitFor { BriaGraph.buddyRequests.buddyRequestsList.isNotEmpty() }
        // single() also checks that ann's add produced exactly one request.
        val request = BriaGraph.buddyRequests.buddyRequestsList.single()
        assertEquals("ann@127.0.0.1", request.uri)
        // The request names the asker (ann) in uri but belongs to the receiving account (bob).
        assertEquals(bob.identifier, request.account.identifier)

        // The key is bob as seen from ann's account: ann's address comes first, then bob's bare
        // JID.
        val bobAtAnn = XmppChatParticipantKey("ann@127.0.0.1", BareJid.from("bob@127.0.0.1"))
        // Before bob answers, the buddy already exists in ann's list but shows offline.
        assertTrue(xmppBuddies.getBuddy(bobAtAnn)!!.presence.isStatusOffline())

        BriaGraph.buddyRequests.handleXmppResponse(request, BuddyRequest.EXmppResponseType.Accept)
        waitFor { xmppBuddies.getBuddy(bobAtAnn)?.presence?.status == EPresenceStatus.Available }
        assertEquals(EPresenceStatus.Available, xmppBuddies.getBuddy(bobAtAnn)!!.presence.status)
        // An answered request leaves the list, so no request for bob's account remains.
        assertTrue(BriaGraph.buddyRequests.buddyRequestsList.none { it.account.identifier == bob.identifier })
    }

    @Test
    fun twoRequestsShowAsRowsOnTheBuddiesTabAndOneIsAcceptedFromItsRow() {
        ImTestAccounts.startRegistration()
        BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }
        BriaGraph.ownPresenceManager
        val ann = ImTestAccounts.xmpp("ann")
        val carl = ImTestAccounts.xmpp("carl")
        ImTestAccounts.xmpp("bob")
        // Three rosters for three accounts; ann and carl then both ask bob, giving bob two
        // requests.
        waitFor { BriaGraph.xmppRosterEventAggregator.getRosters().size == 3 }
        assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(ann, "bob@127.0.0.1", "Bob"))
        assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(carl, "bob@127.0.0.1", "Bob"))
        waitFor { BriaGraph.buddyRequests.buddyRequestsList.size == 2 }

        val activity = shell.start(EScreenSet.CONTACTS)
        shell.openContactsPage(EMainScreenList.ROSTER_TAB_SCREEN)
        val requests = activity.newScreenManager.getScreen(EMainScreenList.ROSTER_TAB_SCREEN)!!.layout.findViewById<RecyclerView>(R.id.buddy_request_recycler)
        // Sorted because the rows' order is not under test; frame() inside the condition lets the
        // RecyclerView lay out rows that arrive between checks.
        shell.await("both requests are rows") { shell.frame(); requests.rows(R.id.buddy_request_item_account).sorted() == listOf("ann@127.0.0.1", "carl@127.0.0.1") }

        // ann's row opens Accept / Ignore / Decline; Accept is the first.
        (0 until requests.childCount).map { requests.getChildAt(it) }.first { "ann@127.0.0.1" in it.allTexts() }.performClick()
        // The actions screen may not exist yet, so the chain is null-safe and the wait holds until
        // all three action rows are laid out.
        shell.await("the request's actions show") { activity.newScreenManager.getScreen(EMainScreenList.BUDDY_REQUEST_ACTIONS)?.layout?.findViewById<RecyclerView>(R.id.buddy_request_action_recycler)?.childCount == 3 }
        activity.newScreenManager.getScreen(EMainScreenList.BUDDY_REQUEST_ACTIONS)!!.layout.findViewById<RecyclerView>(R.id.buddy_request_action_recycler).getChildAt(0).performClick()
        val bobAtAnn = XmppChatParticipantKey("ann@127.0.0.1", BareJid.from("bob@127.0.0.1"))
        shell.await("ann sees bob online") { BriaGraph.xmppBuddies.getBuddy(bobAtAnn)?.presence?.status == EPresenceStatus.Available }
        // Only ann's request is checked as gone; carl's request stays pending.
        assertTrue(BriaGraph.buddyRequests.buddyRequestsList.none { it.uri == "ann@127.0.0.1" })
    }
}
