/*
 * Launches the real MainActivity under Robolectric in a fixed phone-sized configuration and
 * reaches Compose content through the activity's screen coordinator. Four routes are tested: a
 * drawer item, a start bundle, a history-tab menu item, and opening a message of a conversation.
 * Before each test the module class lookup is seeded and the wizard is marked complete. After each
 * test the activity is taken down and the test IM accounts are destroyed. Tests call shell(), or
 * recording(), which calls it, before they touch activity or coordinator, because both are
 * lateinit.
 */
package com.lanvino.voip.composeui

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.im.ImTestAccounts
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.controller.im.storiodb.entities.ImConversationData
import com.lanvino.common.controller.im.storiodb.entities.InstantMessageData
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.uireusable.datatypes.MessageListItemData
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.calllog.master.CallLogListScreen
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.im.ConvScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import java.io.File

/**
 * The Compose holder and dialog in the phone shell: the drawer's Compose settings list opens the
 * developer page; the history tab's "browse recordings" opens the recordings in the holder; an
 * image of a conversation opens in a Compose dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class ComposeHolderTest {

    /**
     * The empty rule lets each test launch its own activity; the rule then finds nodes in whatever
     * Compose content that activity sets.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: MainActivity
    private lateinit var coordinator: PhoneCoordinatorScreen

    @Before
    fun classes() {
        // Seeds the class lookup before any activity starts; MainActivity and WizardActivity are
        // passed by name, while plain Activity, BroadcastReceiver and Service fill the other
        // positions.
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
        // Marks the wizard as done in one committed settings transaction, ahead of any activity
        // launch in the test.
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
    }

    @After
    fun stop() {
        // Null when a test failed before shell() ran, so the safe calls skip the teardown of an
        // activity that never started.
        shell?.pause()?.stop()?.destroy()
        ImTestAccounts.accounts.destroy()
    }

    /**
     * Set by shell() and kept so stop() can walk the activity back through pause, stop and
     * destroy.
     */
    private var shell: ActivityController<MainActivity>? = null

    private fun shell() {
        shell = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = shell!!.get()
        // Called after setup and after every navigation step in these tests, before the
        // coordinator or the Compose tree is read.
        ImTestAccounts.idle()
        // The cast throws if the coordinator has another type; every test here runs in this
        // class's fixed w360dp-h640dp configuration.
        coordinator = activity.newScreenManager.coordinator as PhoneCoordinatorScreen
    }

    private fun recording(user: String) {
        shell()
        BriaGraph.phoneCtrl.onStartCtrl() // the start's step that makes the call recording module
        // The path comes from the storage's own file name for the user, so the browser should list
        // it under that user; !! fails the test at once if no file is returned.
        val file = CallRecordingsStorage.getFile(activity, CallRecordingsStorage.getFileName(user))!!
        file.parentFile!!.mkdirs()
        // A small zero-filled file is enough, because the listing check only looks for the user's
        // name.
        file.writeBytes(ByteArray(44))
    }

    @Test
    fun theDrawersComposeSettingsOpenTheDeveloperPage() {
        shell()
        coordinator.onMenuItemClick(IDrawerNavigationEvents.DrawerMenuItem.COMPOSE_SETTINGS, null)
        ImTestAccounts.idle()

        // The settings list must be on screen before the click, and the route check below shows
        // the view model's destination moved, not only that text appeared.
        compose.onNodeWithText("Accounts").assertExists()
        compose.onNodeWithText("Developer").performClick()
        compose.onNodeWithText("Tablet navigation").assertExists()
        val main = ViewModelProvider(activity)[ComposeMainViewModel::class.java]
        assertEquals(ComposeScreens.ComposeDeveloperScreen.route, main.currentDeviceDestination)
    }

    @Test
    fun theHolderStartedOnTheAboutPageShowsItUnderItsTitle() {
        shell()
        // The start value travels in the bundle under the holder's key, and the test checks that
        // the route and the toolbar title both come from the same ComposeScreens entry.
        coordinator.flow(Bundle().apply { putInt("composeStartsWithScreen", 5) })
            .goTo(EMainScreenList.COMPOSE_HOLDER_FOR_SETTINGS_PRIMARY_SCREEN)
        ImTestAccounts.idle()
        // waitForIdle lets composition and its effects run, so the destination and the title are
        // set before they are read.
        compose.waitForIdle()

        val main = ViewModelProvider(activity)[ComposeMainViewModel::class.java]
        assertEquals(ComposeScreens.ComposeAboutBriaEnterpriseScreen.route, main.currentDeviceDestination)
        assertEquals(ComposeScreens.ComposeAboutBriaEnterpriseScreen.label, main.toolbarTitle)
    }

    @Test
    fun browseRecordingsOfTheHistoryTabListsThemInTheHolder() {
        recording("bob")
        coordinator.flow().goTo(EMainScreenList.CALL_LOG_LIST)
        ImTestAccounts.idle()
        // The history screen exists only after the goTo above has been idled; the star projection
        // skips its type argument.
        val history = activity.newScreenManager.getScreen(EMainScreenList.CALL_LOG_LIST) as CallLogListScreen<*>
        // Delivers the browse-recordings menu id straight to the screen's click handler, with no
        // toolbar involved.
        history.onMenuItemClick(RoboMenuItem(R.id.call_log_list_browse_recordings))
        ImTestAccounts.idle()

        // The row text is the user name passed to recording(), which ties the file written there
        // to this listing.
        compose.onNodeWithText("bob").assertExists()
    }

    @Test
    fun anImageOfTheConversationOpensInAComposeDialog() {
        // Registration and both XMPP accounts exist before the activity starts, so the
        // conversation opened below can be built from them.
        ImTestAccounts.startRegistration()
        ImTestAccounts.xmpp("hana")
        ImTestAccounts.xmpp("ivo")
        shell()
        coordinator.flow(Bundle().apply {
            // The buddy id joins the chat type, the local account and the remote address with '|';
            // it has to name the accounts created above.
            putStringArrayList("BUDDY_IDS", arrayListOf("XMPP|hana@127.0.0.1|ivo@127.0.0.1"))
            putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
        }).goTo(EMainScreenList.CONVERSATION)
        ImTestAccounts.idle()
        val conversation = activity.newScreenManager.getScreen(EMainScreenList.CONVERSATION) as ConvScreen<*>
        val picture = File(activity.filesDir, "picture.png")
        // Writes a real 4x4 PNG, so the message's file path points at an image that can be
        // decoded.
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // A bare message whose only content is the file path, in an empty conversation record; the
        // check below finds the dialog's image by its preview content description.
        conversation.open(MessageListItemData(InstantMessageData().apply { setFilePath(picture.path) }, ImConversationData()))
        ImTestAccounts.idle()

        compose.onNodeWithContentDescription(activity.getString(R.string.tImagePreview)).assertExists()
    }
}
