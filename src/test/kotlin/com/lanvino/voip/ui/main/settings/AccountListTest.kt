/*
 * Tests the account list screen under Robolectric, with accounts registered through CallRig. One
 * test hosts the list directly in SettingsHostActivity, checks the row's name and flips its switch
 * twice, waiting after each click for the account's enabled flag and registration state. The other
 * goes through PhoneShell's drawer and the Accounts settings row, opens the account's details,
 * sets the name preference and saves, then waits for the row to show the new name. Row views are
 * looked up again after each change, because the adapter may rebind them.
 */
package com.lanvino.voip.ui.main.settings

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.EditTextPreference
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.accountlist.AccountListScreen
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

/**
 * The account list shows the accounts registered on the SDK stand-in; its switch disables an
 * account (it unregisters) and enables it again (it registers); the name given on an account's
 * details is the name it is listed by.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class AccountListTest {

    private val rig = CallRig()
    @get:Rule
    val shell = PhoneShell(settleMs = 300) { rig.stop() }

    @Before
    fun start() = rig.start()

    @Test
    fun theListShowsTheAccountsAndItsSwitchDisablesAndEnablesOne() {
        // The registration block sets the account name, which the row's name field is then
        // expected to show.
        val erin = rig.register("erin") { set(EAccountSetting.AccountName, "Erin's line") }
        SettingsHost.next = EMainScreenList.ACCOUNT_LIST to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        // setup() has already run the host's goTo to ACCOUNT_LIST, so the screen manager holds the
        // list screen by now.
        val screen = activity.newScreenManager.getScreen(EMainScreenList.ACCOUNT_LIST) as AccountListScreen
        val list = screen.layout.findViewById<RecyclerView>(R.id.account_list_accounts)
        // the account's row, then the space kept free for the add button
        rig.await("the account is listed") { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        val row = list.getChildAt(0)
        assertEquals("Erin's line", row.findViewById<TextView>(R.id.account_item_name).text.toString())

        val switch = row.findViewById<SwitchCompat>(R.id.account_item_switch)
        switch.performClick()
        // The wait checks the account object and requires its state to have left Registered; the
        // stored Enabled setting is then checked as well.
        rig.await("erin is disabled") { !erin.isEnabled && erin.state != ERegistrationState.Registered }
        assertFalse(erin.getBool(EAccountSetting.Enabled))
        // The switch is fetched from the current child 0 instead of reusing the earlier reference,
        // so the check reads the view as bound after the change.
        rig.await("the row shows it") { !list.getChildAt(0).findViewById<SwitchCompat>(R.id.account_item_switch).isChecked }
        list.getChildAt(0).findViewById<SwitchCompat>(R.id.account_item_switch).performClick()
        rig.await("erin registers again") { erin.state == ERegistrationState.Registered }
    }

    @Test
    fun anAccountNamedOnItsDetailsIsListedByThatName() {
        // The account name is cleared, so the row must show the tEmptyAccountName text until the
        // details give the account a name.
        rig.register("fay") { set(EAccountSetting.AccountName, "") }
        val activity = shell.start()
        shell.openSettingsPage(R.string.tAccounts)
        val list = (activity.newScreenManager.getScreen(EMainScreenList.ACCOUNT_LIST) as AccountListScreen).layout.findViewById<RecyclerView>(R.id.account_list_accounts)
        // A local function so each poll reads child 0 afresh; the safe calls give null while the
        // list has no rows, which fails the comparison instead of throwing.
        fun name() = list.getChildAt(0)?.findViewById<TextView>(R.id.account_item_name)?.text?.toString()
        shell.await("the account is listed without a name") { name() == activity.getString(R.string.tEmptyAccountName) }

        val details = shell.openAccountDetails()
        val accountName = activity.supportFragmentManager.fragments.filterIsInstance<CpcPreferenceFragment>().single()
            .findPreference(EGuiElement.Nickname)!!.preference as EditTextPreference
        assertEquals(activity.getString(R.string.tAccountName), accountName.title)
        // Runs the preference's change listener as its dialog would, and writes the text only if
        // the listener accepts it.
        if (accountName.callChangeListener("Home line")) accountName.text = "Home line"
        // Saving goes through a fake menu item that carries the mi_edit_save id.
        details.onMenuItemClick(RoboMenuItem(R.id.mi_edit_save))
        shell.await("the list shows the name") { name() == "Home line" }
    }
}
