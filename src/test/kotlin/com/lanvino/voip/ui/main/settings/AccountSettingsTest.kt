package com.lanvino.voip.ui.main.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.preference.EditTextPreference
import androidx.preference.TwoStatePreference
import androidx.viewbinding.ViewBinding
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.EAccountSetting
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
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.accountdetails.AccountDetailsScreen
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

class SettingsHostPresenter : AbstractPresenter()

/** Hosts main-list screens (settings, contacts, ...) the way the main shell's coordinator does: the screen and bundle of [SettingsHost.next]. */
class SettingsHostScreen : AbstractScreen<SettingsHostPresenter, ViewBinding>(), ICoordinator {
    private lateinit var container: FrameLayout
    private val shown = ArrayList<IScreenEnum>()

    override fun getPresenterClass() = SettingsHostPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ViewBinding {
        container = FrameLayout(inflater.context)
        return ViewBinding { container }
    }

    private val navigation = object : INavigationFlow {
        override fun goTo(screenEnum: IScreenEnum, bundle: Bundle?) {
            shown.add(screenEnum)
            mScreenManager.synchronousShow(screenEnum, container, null, bundle)
        }
        override fun goUp(bundle: Bundle?) = false
        override fun goBack(bundle: Bundle?) = false
        override fun goToReplaceTop(screenEnum: IScreenEnum, bundle: Bundle?) = goTo(screenEnum, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        flow2().goTo(SettingsHost.next.first, SettingsHost.next.second)
    }

    override fun flow() = INavigationFlow.NavigationProxy(navigation)
    override fun flow2() = navigation
    override fun getVisibleScreens(): MutableSet<IScreenEnum> = shown.takeLast(1).toMutableSet()
    override fun getIntentHandler(): AbstractIntentHandler? = null
}

object SettingsHost : IScreenEnum {
    var next: Pair<IScreenEnum, Bundle?> = EMainScreenList.ACCOUNT_DETAILS to null
    override fun name() = "SETTINGS_HOST"
    override fun getScreenClass() = SettingsHostScreen::class.java
    override fun getScreenSet() = EMainScreenList.ACCOUNT_DETAILS.screenSet
    override fun getParent(): IScreenEnum? = null
}

class SettingsHostActivity : AbstractActivity() {
    override val layoutResourceId get() = com.lanvino.common.R.layout.activity_layout_wrapper_v2
    override fun determineCoordinatorDescriptor(): IScreenEnum = SettingsHost
}

/**
 * The account screens on the SDK stand-in: an account is created from the SIP template on the
 * account details screen, registers, and is then edited (saved changes reach the account).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class AccountSettingsTest {

    @get:Rule
    val rig = CallRig()

    private fun openDetails(vararg args: Pair<String, Any>): Pair<AbstractActivity, AccountDetailsScreen> {
        SettingsHost.next = EMainScreenList.ACCOUNT_DETAILS to Bundle().apply {
            for ((k, v) in args) if (v is Int) putInt(k, v) else putString(k, v as String)
        }
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        rig.idle()
        return activity to activity.newScreenManager.getScreen(EMainScreenList.ACCOUNT_DETAILS) as AccountDetailsScreen
    }

    private fun AbstractActivity.pref(ge: EGuiElement) =
        supportFragmentManager.fragments.filterIsInstance<CpcPreferenceFragment>().single().findPreference(ge)!!.preference

    /** Types a value the way the preference's dialog hands it on. */
    private fun AbstractActivity.type(ge: EGuiElement, value: String) {
        val pref = pref(ge) as EditTextPreference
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
        assertEquals("127.0.0.1", (activity.pref(EGuiElement.Domain) as EditTextPreference).text)
        screen.onMenuItemClick(RoboMenuItem(R.id.mi_edit_save))

        var account: Account? = null
        rig.await("dave's account is created") { BriaGraph.accounts.accounts.firstOrNull { it?.getStr(EAccountSetting.UserName) == "dave" }?.also { account = it } != null }
        rig.await("dave registers") { account!!.state == ERegistrationState.Registered }
        assertEquals("Work", account!!.getStr(EAccountSetting.Nickname))

        // edit: switch video off and rename the account
        val (activity2, screen2) = openDetails("mode" to "edit", "account" to account!!.id)
        assertEquals("dave", (activity2.pref(EGuiElement.UserName) as EditTextPreference).text)
        val video = activity2.pref(EGuiElement.AccVideoEnabled) as TwoStatePreference
        assertTrue(video.isChecked)
        video.performClick()
        activity2.type(EGuiElement.Nickname, "Office")
        screen2.onMenuItemClick(RoboMenuItem(R.id.mi_edit_save))
        rig.await("the changes are saved") { account!!.getStr(EAccountSetting.Nickname) == "Office" }
        assertFalse(account!!.getBool(EAccountSetting.VideoEnabled))
    }
}
