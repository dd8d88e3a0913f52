/*
 * Drives the own-presence flow through the phone shell rule and checks each result in three
 * places: the app's own presence, the drawer header, and the presence of bob as seen from the
 * other test account. Each test sets up its accounts before shell.start(), so the activity starts
 * with them in place. Every asynchronous effect is asserted through waitFor's boolean result
 * rather than checked only once.
 */
package com.lanvino.voip.ui.main.im

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.bobAtAnn
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Own presence from the drawer of the phone shell: a status picked on the presence screen is published to
 * the user's XMPP accounts, so the other account, which has bob as a buddy, sees it; Do Not Disturb shows its warning;
 * a note typed there is published when the screen leaves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class PresenceChangeTest {

    /**
     * As a JUnit rule the shell is applied around each test. The block handed to it destroys all
     * test accounts, so no account carries over into the next test.
     */
    @get:Rule
    val shell = PhoneShell { ImTestAccounts.accounts.destroy() }

    @Test
    fun aStatusPickedOnThePresenceScreenShowsAtTheAccountThatHasThisOneAsABuddy() {
        // This runs before shell.start(), so the started activity already holds both accounts and
        // the buddy relation.
        ImTestAccounts.annWithBuddyBob()
        // Reads bob's presence from the buddy store. It yields null until the buddy and its
        // presence exist, so the comparisons below stay false until then instead of throwing.
        fun bobAsAnnSeesHim() = BriaGraph.xmppBuddies.getBuddy(bobAtAnn)?.presence?.status

        val activity = shell.start()
        // the drawer header's avatar opens the presence screen
        shell.drawer.getHeaderView(0).findViewById<View>(R.id.avatar_icon).performClick()
        // The presence screen is shown asynchronously after the click, so this waits until the
        // screen manager has it. The !! on the next line relies on this assertion.
        assertTrue(waitFor { activity.newScreenManager.getScreen(EMainScreenList.PRESENCE_CHANGE) != null })
        val screen = activity.newScreenManager.getScreen(EMainScreenList.PRESENCE_CHANGE)!!
        val list = screen.layout.findViewById<RecyclerView>(R.id.im_personal_status_recycler_view)
        // Looks only at the RecyclerView's attached children and matches the visible status name
        // exactly. A row that is not laid out yet gives null, which is why callers run
        // shell.frame() inside waitFor.
        fun row(name: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.presence_status_item_name).text.toString() == name }
        // The name comes from the enum's localized string, so the match follows the app's own
        // resources rather than a literal.
        val away = EPresenceStatus.Away.getString(activity)
        assertTrue("the statuses are listed", waitFor { shell.frame(); row(away) != null })

        row(away)!!.performClick()
        // Both the remote view and the local presence are checked, because a click is expected to
        // update the manager and publish to the server.
        assertTrue("ann sees bob away", waitFor { bobAsAnnSeesHim() == EPresenceStatus.Away })
        assertEquals(EPresenceStatus.Away, BriaGraph.ownPresenceManager.presence.status)
        val drawerNote = shell.drawer.getHeaderView(0).findViewById<TextView>(R.id.header_navigation_drawer_own_presence_note)
        // With no note typed, the drawer's note line shows the status name itself.
        assertTrue("the drawer shows it", waitFor { drawerNote.text.toString() == away })

        row(EPresenceStatus.DoNotDisturb.getString(activity))!!.performClick()
        // The Do Not Disturb warning is only checked for being shown; the test never answers it,
        // yet the next line expects the status to be published already.
        assertTrue("the Do Not Disturb warning shows", waitFor { activity.newScreenManager.getScreen(EMainScreenList.PRESENCE_DND_CONFIRMATION_DIALOG) != null })
        assertTrue("ann sees bob busy", waitFor { bobAsAnnSeesHim() == EPresenceStatus.DoNotDisturb })

        // a typed note is published when the screen leaves
        screen.layout.findViewById<EditText>(R.id.im_personal_status_custom_message_edit).setText("back at 3")
        // Pausing the activity is what makes the presence screen leave here, and leaving is when
        // the typed note is sent.
        shell.main!!.pause()
        assertTrue("ann sees bob's note", waitFor { BriaGraph.xmppBuddies.getBuddy(bobAtAnn)?.presence?.getPresenceNote(activity) == "back at 3" })
        // Finishes the activity lifecycle inside the test, so the rule's teardown sees a destroyed
        // activity.
        shell.main!!.stop().destroy()
    }

    @Test
    fun withoutARegisteredPresenceAccountTheDrawerSaysThePresenceCannotBeChanged() {
        // Ann is only configured on the shell, without the ImTestAccounts registration used above,
        // so no presence-capable account is registered when the avatar is clicked.
        shell.account("ann", EAccountType.Xmpp)
        val activity = shell.start()
        shell.drawer.getHeaderView(0).findViewById<View>(R.id.avatar_icon).performClick()
        // Runs the pending work once. The toast and the missing screen are then checked directly,
        // without waitFor.
        ImTestAccounts.idle()
        assertEquals(activity.getString(R.string.tPresenceCannotBeChanged), ShadowToast.getTextOfLatestToast())
        assertNull(activity.newScreenManager.getScreen(EMainScreenList.PRESENCE_CHANGE))
    }
}
