package com.lanvino.voip.ui.main.contacts

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.bobAtAnn
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.rows
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A buddy from the roster tab of the phone shell: its profile shows its name, address and presence;
 * its rename is kept in the roster and shows in the roster tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class BuddyProfileTest {

    @get:Rule
    val shell = PhoneShell { ImTestAccounts.accounts.destroy() }

    /** ann's roster tab (ann and bob XMPP accounts of the app, bob her buddy), listing bob. */
    private fun rosterTabWithBob(): Pair<MainActivity, RecyclerView> {
        BriaGraph.phoneCtrl.onStartCtrl() // started by the program's start (the buddy screen listens to its calls)
        ImTestAccounts.annWithBuddyBob()

        val activity = shell.start(EScreenSet.CONTACTS)
        shell.openContactsPage(EMainScreenList.ROSTER_TAB_SCREEN)
        val roster = activity.newScreenManager.getScreen(EMainScreenList.ROSTER_TAB_SCREEN)!!.layout.findViewById<RecyclerView>(R.id.buddy_tab_screen_layout_recycler)
        assertTrue("the roster shows bob's group", waitFor { shell.frame(); roster.rows(R.id.group_item_name).isNotEmpty() })
        // Groups start collapsed: a tap on the header shows its buddies (bob's ann shows there too).
        roster.getChildAt(0).performClick()
        assertTrue("the roster lists bob", waitFor { shell.frame(); "Bob" in roster.rows(R.id.list_item_title) })
        return activity to roster
    }

    private fun openBob(activity: MainActivity, roster: RecyclerView): ContactDisplayScreen {
        (0 until roster.childCount).map { roster.getChildAt(it) }.first { it.findViewById<TextView>(R.id.list_item_title)?.text?.toString() == "Bob" }.performClick()
        assertTrue("bob's profile opens", waitFor { activity.newScreenManager.getScreen(EMainScreenList.CONTACT_DISPLAY) != null })
        val profile = activity.newScreenManager.getScreen(EMainScreenList.CONTACT_DISPLAY) as ContactDisplayScreen
        assertTrue("the profile shows bob", waitFor { profile.toolbar.title == "Bob" })
        return profile
    }

    @Test
    fun aBuddyTappedInTheRosterTabShowsItsProfile() {
        val (activity, roster) = rosterTabWithBob()
        val profile = openBob(activity, roster)
        assertEquals("Bob", profile.layout.findViewById<TextView>(R.id.contact_display_title).text.toString())
        assertEquals("bob@127.0.0.1", profile.layout.findViewById<TextView>(R.id.contact_display_title_desc1).text.toString())
        assertEquals(EPresenceStatus.Available.getString(activity), profile.toolbar.subtitle.toString())
    }

    @Test
    fun aBuddyRenamedFromItsProfileKeepsTheNameInTheRosterAndTheRosterTabShowsIt() {
        val (activity, roster) = rosterTabWithBob()
        val profile = openBob(activity, roster)
        // The edit action is bound once the buddy's menu is (debounced): tapped until it opens the rename screen.
        assertTrue("the edit action opens the rename screen", waitFor {
            profile.toolbar.menu.performIdentifierAction(R.id.miContactDetailsEdit, 0)
            activity.newScreenManager.getScreen(EMainScreenList.XMPP_BUDDY_EDIT_DISPLAY_NAME) != null
        })
        val rename = activity.newScreenManager.getScreen(EMainScreenList.XMPP_BUDDY_EDIT_DISPLAY_NAME) as XmppBuddyEditDisplayNameScreen
        val name = rename.layout.findViewById<EditText>(R.id.display_name)
        assertEquals("Bob", name.text.toString())
        name.setText("Bobby")
        rename.toolbar.menu.performIdentifierAction(R.id.mi_save, 0)

        assertTrue("the roster keeps the new name", waitFor { BriaGraph.xmppBuddies.getBuddy(bobAtAnn)?.displayName == "Bobby" })
        // the rename screen goes back up to the buddy's profile, which shows the new name
        assertTrue("the profile shows it", waitFor {
            (activity.newScreenManager.getScreen(EMainScreenList.CONTACT_DISPLAY) as ContactDisplayScreen?)?.toolbar?.title == "Bobby"
        })
        activity.newScreenManager.coordinator!!.flow().goTo(EMainScreenList.CONTACT_ROOT_SCREEN)
        assertTrue("the roster tab shows it", waitFor {
            shell.frame()
            val shown = activity.newScreenManager.getScreen(EMainScreenList.ROSTER_TAB_SCREEN)?.layout?.findViewById<RecyclerView>(R.id.buddy_tab_screen_layout_recycler)
            shown?.isAttachedToWindow == true && "Bobby" in shown.rows(R.id.list_item_title)
        })
    }
}
