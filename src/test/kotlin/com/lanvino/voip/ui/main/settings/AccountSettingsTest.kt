/*
 * Provides a minimal host for showing a single main-list screen, PhoneShell helpers for reaching
 * settings pages and account details, a local HTTP push server, and the account settings tests
 * that use them. SettingsHostActivity names SettingsHost as its coordinator, whose screen class is
 * SettingsHostScreen. On creation, that screen reads SettingsHost.next and shows the named screen
 * with its bundle in a bare FrameLayout, so a test sets next before building the activity. The
 * tests change preferences by calling each change listener and setting the value only when it is
 * accepted. They then save through a fake menu item and wait for the account object to carry the
 * change.
 */
package com.lanvino.voip.ui.main.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.PreferenceGroup
import androidx.preference.TwoStatePreference
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.EPublicPushRegistrationState
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.DialPlan
import com.lanvino.common.controller.settings.branding.ENatTravStrategy
import com.lanvino.common.controller.settings.branding.ESipTransportType
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.common.uiframework.screens.INavigationFlow
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.rows
import com.lanvino.voip.ui.main.settings.accountdetails.AccountDetailsScreen
import com.lanvino.voip.ui.main.settings.accountdetails.TestPushScreen
import com.lanvino.voip.ui.main.settings.accountlist.AccountListScreen
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An empty presenter: the host screen must name a presenter class but has no logic of its own.
 */
class SettingsHostPresenter : AbstractPresenter()

/** Hosts main-list screens (settings, contacts, ...) the way the main shell's coordinator does: the screen and bundle of [SettingsHost.next]. */
class SettingsHostScreen : AbstractScreen<SettingsHostPresenter, ViewBinding>(), ICoordinator {
    /**
     * lateinit: goTo throws if it runs before inflateLayoutAndGetBinding has created the
     * container, since every shown screen is placed in it.
     */
    private lateinit var container: FrameLayout
    /**
     * Every screen passed to goTo, in order and with duplicates; only the last is reported as
     * visible.
     */
    private val shown = ArrayList<IScreenEnum>()

    override fun getPresenterClass() = SettingsHostPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ViewBinding {
        container = FrameLayout(inflater.context)
        // The binding's root is the container itself, built in code with no layout resource.
        return ViewBinding { container }
    }

    /**
     * Forward-only navigation: goToReplaceTop acts as goTo and leaves the earlier entry in shown,
     * while goUp and goBack do nothing and return false.
     */
    private val navigation = object : INavigationFlow {
        override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?) {
            shown.add(screenEnum)
            // Shown synchronously, so the screen is available from the screen manager as soon as
            // goTo returns.
            mScreenManager.synchronousShow(screenEnum, container, null, bundle)
        }
        override fun goUp(bundle: Bundle?) = false
        override fun goBack(bundle: Bundle?) = false
        override fun goToReplaceTop(screenEnum: IScreenEnum, bundle: Bundle?) = goTo(screenEnum, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base creation; with next left at its default, this opens ACCOUNT_DETAILS
        // with no bundle.
        navigationFlow().goTo(SettingsHost.next.first, SettingsHost.next.second)
    }

    /**
     * flow wraps the same navigation object in a NavigationProxy, so navigation through either
     * route is recorded in shown.
     */
    override fun flow() = INavigationFlow.NavigationProxy(navigation)
    override fun navigationFlow() = navigation
    /**
     * At most one screen, the last one shown; for example, shown [A, B, A] gives {A}, and the set
     * is empty before any goTo.
     */
    override fun getVisibleScreens(): MutableSet<IScreenEnum> = shown.takeLast(1).toMutableSet()
    override fun getIntentHandler(): AbstractIntentHandler? = null
}

object SettingsHost : IScreenEnum {
    /**
     * Shared mutable state read by SettingsHostScreen.onCreate; nothing here resets it, so each
     * test sets it before building the activity.
     */
    var next: Pair<IScreenEnum, Bundle?> = EMainScreenList.ACCOUNT_DETAILS to null
    override fun name() = "SETTINGS_HOST"
    override fun getScreenClass() = SettingsHostScreen::class.java
    /**
     * Reports the same screen set as ACCOUNT_DETAILS.
     */
    override fun getScreenSet() = EMainScreenList.ACCOUNT_DETAILS.screenSet
    override fun getParent(): IScreenEnum? = null
}

class SettingsHostActivity : AbstractActivity() {
    override val layoutResourceId get() = com.lanvino.common.R.layout.activity_layout_wrapper_v2
    /**
     * Makes SettingsHost, and through it SettingsHostScreen, this activity's coordinator.
     */
    override fun determineCoordinatorDescriptor(): IScreenEnum = SettingsHost
}

/** The drawer's Settings, then the settings row titled [title], as taps open them. */
fun PhoneShell.openSettingsPage(@StringRes title: Int) {
    // Triggers the drawer's Settings item as a tap would, then idles so the settings screen exists
    // before it is looked up.
    drawer.menu.performIdentifierAction(R.id.default_menu_settings, 0)
    idle()
    val rows = activity.newScreenManager.getScreen(EMainScreenList.SETTINGS)!!.layout.findViewById<RecyclerView>(R.id.settings_list)
    rows.measure(0, 0)
    // Laid out by hand at 4000 pixels tall so that enough rows are bound as children for the
    // lookup by title.
    rows.layout(0, 0, 1000, 4000)
    // The title's position in rows(...) is used as the child index, so rows must report titles in
    // child order; a missing title gives -1, getChildAt returns null and the click throws.
    rows.getChildAt(rows.rows(R.id.settings_list_item_title).indexOf(activity.getString(title))).performClick()
    idle()
}

/** The details of the account in the open account list's [row], as a tap on it opens them. */
fun PhoneShell.openAccountDetails(row: Int = 0): AccountDetailsScreen {
    val list = (activity.newScreenManager.getScreen(EMainScreenList.ACCOUNT_LIST) as AccountListScreen).layout.findViewById<RecyclerView>(R.id.account_list_accounts)
    // Waits for more than row + 1 children, the extra one being the slot after the accounts kept
    // for the add button; for row 0 that means at least two children.
    await("the account is listed") { list.childCount > row + 1 }
    list.getChildAt(row).performClick()
    idle()
    // The cast fails if the tap did not open the details screen.
    return activity.newScreenManager.getScreen(EMainScreenList.ACCOUNT_DETAILS) as AccountDetailsScreen
}

/** The public push server on this machine: keeps each request and answers it as done, this server serving the account. */
class LocalPushServer : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, and url reads the bound port back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Copy-on-write because the server's dispatcher thread adds requests while the test thread
     * reads them.
     */
    val requests = CopyOnWriteArrayList<JSONObject>()
    val url get() = "http://127.0.0.1:${server.address.port}/push"

    fun start() = apply {
        // Every request to /push is parsed as a JSON object and kept, whatever its action; a body
        // that is not JSON throws in the handler before any answer is sent.
        server.createContext("/push") { exchange ->
            requests.add(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            // One success object, with errorCode "0" and this server as servingClusterURL, answers
            // both the accountRequest and publicPushRequest parts.
            val done = JSONObject().put("errorCode", "0").put("servingClusterURL", url)
            val answer = JSONObject().put("accountRequest", done).put("publicPushRequest", done).toString().toByteArray()
            // The length sent up front is the answer's byte count; use closes the body, which ends
            // the exchange.
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    /**
     * A delay of 0 stops the server without waiting for exchanges in progress.
     */
    override fun close() = server.stop(0)
}

/**
 * The account screens on the SDK stand-in: an account is created from the SIP template on the
 * account details screen, registers, and is then edited (saved changes reach the account); from the
 * main shell an account's firewall traversal and dial plan are changed and its push test is run (twice).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class AccountSettingsTest {

    private val rig = CallRig()
    @get:Rule
    val shell = PhoneShell(settleMs = 300) { rig.stop() }

    @Before
    fun start() = rig.start()

    /**
     * Int values go in with putInt and every other value with putString, so ("mode" to "create")
     * becomes the string "create" under "mode"; a value that is neither fails the cast.
     */
    private fun openDetails(vararg args: Pair<String, Any>): Pair<AbstractActivity, AccountDetailsScreen> {
        SettingsHost.next = EMainScreenList.ACCOUNT_DETAILS to Bundle().apply {
            for ((k, v) in args) if (v is Int) putInt(k, v) else putString(k, v as String)
        }
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        // The rig is idled after setup so that pending work runs before the details screen is
        // looked up.
        rig.idle()
        return activity to activity.newScreenManager.getScreen(EMainScreenList.ACCOUNT_DETAILS) as AccountDetailsScreen
    }

    /**
     * single throws unless exactly one CpcPreferenceFragment is attached, and !! fails if the
     * element has no preference on it.
     */
    private fun AbstractActivity.pref(ge: EGuiElement) =
        supportFragmentManager.fragments.filterIsInstance<CpcPreferenceFragment>().single().findPreference(ge)!!.preference

    /** Types a value the way the preference's dialog hands it on. */
    private fun AbstractActivity.type(ge: EGuiElement, value: String) {
        val pref = pref(ge) as EditTextPreference
        // When the listener refuses a value, the old text stays.
        if (pref.callChangeListener(value)) pref.text = value
    }

    @Test
    fun anAccountIsCreatedOnTheDetailsScreenRegistersAndIsEdited() {
        val (activity, screen) = openDetails("mode" to "create", "template" to "SIP")
        // the page shows the template's fields, with the screen's view in place
        assertTrue(activity.pref(EGuiElement.UserName).isVisible)
        assertNotNull(screen.layout.findViewById<android.view.View>(R.id.preference_screen_container))

        activity.type(EGuiElement.Nickname, "Work")
        activity.type(EGuiElement.UserName, "dave")
        activity.type(EGuiElement.Password, "pw")
        activity.type(EGuiElement.Domain, "127.0.0.1")
        // a value the presenter refuses is not taken
        activity.type(EGuiElement.Domain, "not a host!")
        // The refused host name leaves Domain at the last accepted value.
        assertEquals("127.0.0.1", (activity.pref(EGuiElement.Domain) as EditTextPreference).text)
        screen.onMenuItemClick(RoboMenuItem(R.id.mi_edit_save))

        var account: Account? = null
        // Polls the accounts for the new user name and captures the match for later steps; entries
        // can be null, hence the safe call.
        rig.await("dave's account is created") { BriaGraph.accounts.accounts.firstOrNull { it?.getStr(EAccountSetting.UserName) == "dave" }?.also { account = it } != null }
        rig.await("dave registers") { account!!.state == ERegistrationState.Registered }
        assertEquals("Work", account!!.getStr(EAccountSetting.AccountName))

        // edit: switch video off and rename the account
        val (editActivity, editScreen) = openDetails("mode" to "edit", "account" to account!!.id)
        // Edit mode loads the account by id and shows the user name stored at creation.
        assertEquals("dave", (editActivity.pref(EGuiElement.UserName) as EditTextPreference).text)
        val video = editActivity.pref(EGuiElement.AccVideoEnabled) as TwoStatePreference
        // Video starts on, so the single click below turns it off.
        assertTrue(video.isChecked)
        video.performClick()
        editActivity.type(EGuiElement.Nickname, "Office")
        editScreen.onMenuItemClick(RoboMenuItem(R.id.mi_edit_save))
        // The rename is the awaited sign that the save reached the account; the video flag is then
        // read directly.
        rig.await("the changes are saved") { account!!.getStr(EAccountSetting.AccountName) == "Office" }
        assertFalse(account!!.getBool(EAccountSetting.VideoEnabled))
    }

    /** The account list, as the drawer's Settings and its Accounts row open it. */
    private fun accountList(): AbstractActivity = shell.start().also { shell.openSettingsPage(R.string.tAccounts) }

    private fun save(screen: AccountDetailsScreen) {
        screen.onMenuItemClick(RoboMenuItem(R.id.mi_edit_save))
        // Idles after saving, so the save's work has run before the caller checks the account.
        shell.idle()
    }

    @Test
    fun aTraversalStrategyIsPickedAndAStunSwitchChanged() {
        val account = rig.register("gus")
        val activity = accountList()
        val screen = shell.openAccountDetails()
        // The advanced page, then the traversal strategy page, are opened by clicking their
        // preferences in the same fragment.
        activity.pref(EGuiElement.AccountAdvanced).performClick()
        activity.pref(EGuiElement.NatTravStrategyScreen).performClick()
        // with no strategy chosen the switches can't be changed
        assertFalse(activity.pref(EGuiElement.UseStunWifi).isEnabled)
        val strategy = activity.pref(EGuiElement.NatTravStrategy) as ListPreference
        // The stored value Custom is listed under the tTraversalEntriesUserSpecified label.
        assertEquals(activity.getString(R.string.tTraversalEntriesUserSpecified), strategy.entries[strategy.findIndexOfValue("Custom")])
        if (strategy.callChangeListener("Custom")) strategy.value = "Custom"
        // Idles so the switches' enabled state reflects the new strategy before it is read.
        shell.idle()
        val stun = activity.pref(EGuiElement.UseStunWifi) as TwoStatePreference
        assertTrue(stun.isEnabled)
        stun.performClick()
        save(screen)
        // The stored strategy is read back as an enum and must be Custom.
        shell.await("the strategy is stored") { account.getEnum<ENatTravStrategy>(EAccountSetting.NatTraversalStrategy, ENatTravStrategy::class.java) == ENatTravStrategy.Custom }
        assertTrue(account.getBool(EAccountSetting.UseStunWifi))
    }

    /**
     * Collects every EditText under a view depth-first in child order; a view that is neither an
     * EditText nor a ViewGroup gives an empty list.
     */
    private fun View.editTexts(): List<EditText> =
        if (this is EditText) listOf(this) else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).editTexts() } } ?: emptyList()

    @Test
    fun aDialPlanRuleIsAddedAndRemoved() {
        val account = rig.register("hal")
        // Read afresh on each call; !! fails if the account has no dial-plan list.
        fun rules() = account.getList<DialPlan>(EAccountSetting.DialPlans, DialPlan::class.java)!!
        val activity = accountList()
        var screen = shell.openAccountDetails()
        activity.pref(EGuiElement.PstNumberScreen).performClick()
        val list = activity.pref(EGuiElement.DialPlanRules) as PreferenceGroup
        // only the add row
        list.getPreference(list.preferenceCount - 1).performClick()
        shell.idle()
        val add = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's fields are filled in order, and zip stops at the shorter list; the first
        // field holds the rule's match and the third the value later read as add.
        add.window!!.decorView.editTexts().zip(listOf("9xxxxxxx", "9", "+1")).forEach { (field, text) -> field.setText(text) }
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shell.idle()
        // Before saving, the new rule already appears at position 0, ahead of the add row, titled
        // by its match.
        assertEquals("9xxxxxxx", list.getPreference(0).title.toString())
        save(screen)
        // singleOrNull keeps the wait failing unless exactly one rule is stored.
        shell.await("the rule is stored") { rules().singleOrNull()?.match == "9xxxxxxx" }
        assertEquals("+1", rules()[0].add)

        // The details are opened again, and the stored rule at position 0 is opened.
        screen = shell.openAccountDetails()
        activity.pref(EGuiElement.PstNumberScreen).performClick()
        (activity.pref(EGuiElement.DialPlanRules) as PreferenceGroup).getPreference(0).performClick()
        shell.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The neutral button of the rule's dialog removed it on the page; the removal reaches the
        // account only after the save.
        shell.idle()
        save(screen)
        shell.await("the rule is removed") { rules().isEmpty() }
    }

    @Test
    fun aPushTestStartedFromTheAccountShowsItsOutcome() {
        // use stops the server when the block ends, even when an assertion fails; the settings
        // below point push at it.
        LocalPushServer().start().use { push ->
            BriaGraph.settings.startTransaction().apply {
                set(ESetting.FeaturePush, true)
                set(ESetting.EnablePublicPush, true)
                set(ESetting.PushServerUrl, push.url)
                set(ESetting.PushServerInLAN, true)
                // the token the device's push service gives
                set(ESetting.GcmRegistrationId, "device-token")
            }.commitUpdates()
            // The account has push turned on and uses UDP; the wait then needs its public push
            // channel registered through the local server.
            val account = rig.register("ivy") {
                set(EAccountSetting.UsePushNotifications, true)
                set(EAccountSetting.SipTransport, ESipTransportType.UDP)
            }
            rig.await("ivy's push is registered") { account.getChannelState(ERegistrationChannel.PublicPush) == EPublicPushRegistrationState.Registered }
            val activity = accountList()
            shell.openAccountDetails()
            activity.pref(EGuiElement.PushAdvancedSettings).performClick()
            // From every request received, keeps the publicPushRequest parts whose action is test.
            fun tests() = push.requests.mapNotNull { it.optJSONObject("publicPushRequest")?.takeIf { r -> r.optString("action") == "test" } }
            /** Test push: a new test reaches the push server and its id shows. */
            fun runTest(): TestPushScreen {
                // The count before the click lets the wait detect exactly one new test request.
                val before = tests().size
                activity.pref(EGuiElement.PublicPushTest).performClick()
                shell.idle()
                val testPush = activity.newScreenManager.getScreen(EMainScreenList.TEST_PUSH) as TestPushScreen
                val status = testPush.layout.findViewById<TextView>(R.id.test_push_status)
                shell.await("the test push is sent") { tests().size == before + 1 }
                val id = tests().last().getString("testPushID")
                // The status must read tPushTestSent formatted with the id of the newest test
                // request.
                shell.await("its outcome shows") { status.text.toString() == activity.getString(R.string.tPushTestSent, id) }
                return testPush
            }

            // closed, the test runs again with its own id
            runTest().layout.findViewById<View>(R.id.test_push_close).performClick()
            shell.idle()
            val testPush = runTest()
            // Two runs give two test requests with two distinct ids.
            assertEquals(2, tests().map { it.getString("testPushID") }.distinct().size)

            // Send log goes back to the account details, which open the send-log page
            testPush.layout.findViewById<View>(R.id.test_push_send_log).performClick()
            shell.idle()
            // Only the send-log screen's presence in the screen manager is checked.
            assertNotNull(activity.newScreenManager.getScreen(EMainScreenList.SEND_LOG))
        }
    }

    @Test
    fun savingAnAccountWithNoUserNameSaysTheFieldIsMissing() {
        rig.register("gus")
        val activity = accountList()
        val screen = shell.openAccountDetails()
        // The user name is cleared through the change listener, as the dialog would do it.
        activity.type(EGuiElement.UserName, "")
        save(screen)
        // The latest toast must be tMandatoryFieldMissing formatted with the tUserName label.
        assertEquals(activity.getString(R.string.tMandatoryFieldMissing, activity.getString(R.string.tUserName)), ShadowToast.getTextOfLatestToast())
    }
}
