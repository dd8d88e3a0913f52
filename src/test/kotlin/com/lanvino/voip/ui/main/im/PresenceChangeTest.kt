package com.lanvino.voip.ui.main.im

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.contacts.buddy.AddNewXmppBuddyResult
import com.lanvino.common.controller.contacts.buddy.BuddyRequest
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.ImTestAccounts.waitFor
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.xmpp.BareJid
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Own presence from the drawer of the phone shell: a status picked on the presence screen is published to
 * the user's XMPP accounts, so the other account, which has bob as a buddy, sees it; Do Not Disturb shows its warning;
 * a note typed there is published when the screen leaves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class PresenceChangeTest {

    @Before
    fun classes() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
    }

    @After
    fun stop() = ImTestAccounts.accounts.destroy()

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    @Test
    fun aStatusPickedOnThePresenceScreenShowsAtTheAccountThatHasThisOneAsABuddy() {
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        BriaGraph.ownPresenceManager
        BriaGraph.buddyRequests.additionalInit { BriaGraph.xmppBuddies }
        ImTestAccounts.startRegistration()
        val ann = ImTestAccounts.xmpp("ann")
        ImTestAccounts.xmpp("bob")
        assertTrue(waitFor { BriaGraph.xmppRosterEventAggregator.getRosters().size == 2 })
        // bob becomes ann's buddy: ann asks, bob accepts
        assertEquals(AddNewXmppBuddyResult.OK, BriaGraph.xmppBuddies.addXmppBuddy(ann, "bob@127.0.0.1", "Bob"))
        assertTrue(waitFor { BriaGraph.buddyRequests.buddyRequestsList.isNotEmpty() })
        BriaGraph.buddyRequests.handleXmppResponse(BriaGraph.buddyRequests.buddyRequestsList.single(), BuddyRequest.EXmppResponseType.Accept)
        val bobAtAnn = XmppChatParticipantKey("ann@127.0.0.1", BareJid.from("bob@127.0.0.1"))
        fun bobAsAnnSeesHim() = BriaGraph.xmppBuddies.getBuddy(bobAtAnn)?.presence?.status
        assertTrue(waitFor { bobAsAnnSeesHim() == EPresenceStatus.Available })

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        ImTestAccounts.idle()
        val coordinator = activity.newScreenManager.coordinator as PhoneCoordinatorScreen
        // the drawer header's avatar opens the presence screen
        val navigation = coordinator.layout!!.findViewById<NavigationView>(R.id.main_drawer_navigation_view)
        navigation.getHeaderView(0).findViewById<View>(R.id.avatar_icon).performClick()
        assertTrue(waitFor { activity.newScreenManager.getScreen(EMainScreenList.PRESENCE_CHANGE) != null })
        val screen = activity.newScreenManager.getScreen(EMainScreenList.PRESENCE_CHANGE)!!
        val list = screen.layout.findViewById<RecyclerView>(R.id.im_personal_status_recycler_view)
        fun row(name: String): View? = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.presence_status_item_name).text.toString() == name }
        val away = EPresenceStatus.Away.getString(activity)
        assertTrue("the statuses are listed", waitFor { frame(); row(away) != null })

        row(away)!!.performClick()
        assertTrue("ann sees bob away", waitFor { bobAsAnnSeesHim() == EPresenceStatus.Away })
        assertEquals(EPresenceStatus.Away, BriaGraph.ownPresenceManager.presence.status)
        val drawerNote = navigation.getHeaderView(0).findViewById<TextView>(R.id.header_navigation_drawer_own_presence_note)
        assertTrue("the drawer shows it", waitFor { drawerNote.text.toString() == away })

        row(EPresenceStatus.DoNotDisturb.getString(activity))!!.performClick()
        assertTrue("the Do Not Disturb warning shows", waitFor { activity.newScreenManager.getScreen(EMainScreenList.PRESENCE_DND_CONFIRMATION_DIALOG) != null })
        assertTrue("ann sees bob busy", waitFor { bobAsAnnSeesHim() == EPresenceStatus.DoNotDisturb })

        // a typed note is published when the screen leaves
        screen.layout.findViewById<EditText>(R.id.im_personal_status_custom_message_edit).setText("back at 3")
        controller.pause()
        assertTrue("ann sees bob's note", waitFor { BriaGraph.xmppBuddies.getBuddy(bobAtAnn)?.presence?.getPresenceNote(activity) == "back at 3" })
        controller.stop().destroy()
    }

    @Test
    fun withoutARegisteredPresenceAccountTheDrawerSaysThePresenceCannotBeChanged() {
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(EAccountType.Xmpp)!!
        BriaGraph.accounts.createAccount(AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.UserName, "ann")
            set(EAccountSetting.Domain, "127.0.0.1")
            set(EAccountSetting.Enabled, false)
        })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        ImTestAccounts.idle()
        val coordinator = activity.newScreenManager.coordinator as PhoneCoordinatorScreen
        coordinator.layout!!.findViewById<NavigationView>(R.id.main_drawer_navigation_view).getHeaderView(0)
            .findViewById<View>(R.id.avatar_icon).performClick()
        ImTestAccounts.idle()
        assertEquals(activity.getString(R.string.tPresenceCannotBeChanged), ShadowToast.getTextOfLatestToast())
        assertNull(activity.newScreenManager.getScreen(EMainScreenList.PRESENCE_CHANGE))
        controller.pause().stop().destroy()
    }
}
