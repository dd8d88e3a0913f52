package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.xmpp.BareJid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A buddy added from one local XMPP account shows as a request at the other; once accepted, the
 * buddy shows the other account's presence.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class BuddyRequestTest {

    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    @Test
    fun anAddedBuddyIsARequestAtTheOtherAccountAndShowsItsPresenceOnceAccepted() {
        // The licence check stays in force: the test passes it by its own call.
        ImTestAccounts.startRegistration()
        BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }
        BriaGraph.ownPresenceManager
        val xmppBuddies = BriaGraph.xmppBuddies

        val ann = ImTestAccounts.xmpp("ann")
        val bob = ImTestAccounts.xmpp("bob")
        waitFor { BriaGraph.xmppRosterEventAggregator.getRosters().size == 2 }

        assertEquals(AddNewXmppBuddyResult.OK, xmppBuddies.addXmppBuddy(ann, "bob@127.0.0.1", "Bob"))
        waitFor { BriaGraph.buddyRequests.buddyRequestsList.isNotEmpty() }
        val request = BriaGraph.buddyRequests.buddyRequestsList.single()
        assertEquals("ann@127.0.0.1", request.uri)
        assertEquals(bob.identifier, request.account.identifier)

        val bobAtAnn = XmppChatParticipantKey("ann@127.0.0.1", BareJid.from("bob@127.0.0.1"))
        assertTrue(xmppBuddies.getBuddy(bobAtAnn)!!.presence.isStatusOffline())

        BriaGraph.buddyRequests.handleXmppResponse(request, BuddyRequest.EXmppResponseType.Accept)
        waitFor { xmppBuddies.getBuddy(bobAtAnn)?.presence?.status == EPresenceStatus.Available }
        assertEquals(EPresenceStatus.Available, xmppBuddies.getBuddy(bobAtAnn)!!.presence.status)
        assertTrue(BriaGraph.buddyRequests.buddyRequestsList.none { it.account.identifier == bob.identifier })
    }
}
