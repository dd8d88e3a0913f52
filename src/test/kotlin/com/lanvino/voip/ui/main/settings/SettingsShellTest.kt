package com.lanvino.voip.ui.main.settings

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.coordinator.PhoneCoordinatorScreen
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The drawer's Settings opens the settings page in the phone shell; its Preferences row opens the preferences page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class SettingsShellTest {

    @Before
    fun classes() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    private fun RecyclerView.titles(): List<String> {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.settings_list_item_title).text.toString() }
    }

    @Test
    fun theDrawersSettingsOpenThePreferences() {
        BriaGraph.settings.startTransaction().apply { set(ESetting.WizardCompleted, true) }.commitUpdates()
        val generic = BriaGraph.settings.accountTemplatesProvider.getGenericTemplate(EAccountType.Sip)!!
        BriaGraph.accounts.createAccount(AccountTemplate(generic.getId(), generic).apply {
            set(EAccountSetting.AccountName, "Alice")
            set(EAccountSetting.UserName, "alice")
            set(EAccountSetting.Domain, "127.0.0.1")
            set(EAccountSetting.Enabled, false)
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val coordinator = activity.newScreenManager.coordinator as PhoneCoordinatorScreen
        val navigation = coordinator.layout!!.findViewById<com.google.android.material.navigation.NavigationView>(R.id.main_drawer_navigation_view)
        navigation.menu.performIdentifierAction(R.id.default_menu_settings, 0)
        idle()

        val settings = activity.newScreenManager.getScreen(EMainScreenList.SETTINGS)!!
        assertEquals(SettingsScreen::class.java, settings.javaClass)
        val rows = settings.layout.findViewById<RecyclerView>(R.id.settings_list)
        val titles = rows.titles()
        assertTrue(titles.contains(activity.getString(R.string.tAccounts)))
        rows.getChildAt(titles.indexOf(activity.getString(R.string.tPreferences))).performClick()
        idle()

        val preferences = activity.newScreenManager.getScreen(EMainScreenList.PREFERENCES)!!
        assertEquals(activity.getString(R.string.tDeclineOptions),
            preferences.layout.findViewById<RecyclerView>(R.id.settings_list).titles().first())
    }
}
