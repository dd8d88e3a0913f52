/*
 * Runs the full phone shell at 360 by 640 dp with an account, selects Settings from the drawer
 * menu and follows the Preferences row from the settings list to the preferences list. Screens are
 * looked up by their EMainScreenList value through newScreenManager after shell.idle(), and each
 * list's titles are read from its laid-out RecyclerView.
 */
package com.lanvino.voip.ui.main.settings

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The drawer's Settings opens the settings page in the phone shell; its Preferences row opens the preferences page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class SettingsShellTest {

    /**
     * The shell rule provides the account, start, drawer and idle calls used below.
     */
    @get:Rule
    val shell = PhoneShell(settleMs = 1500)

    /**
     * Lays the list out into a 1000 by 4000 pixel box so its rows exist as children, then reads
     * each row's title.
     */
    private fun RecyclerView.titles(): List<String> {
        measure(0, 0); layout(0, 0, 1000, 4000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.settings_list_item_title).text.toString() }
    }

    @Test
    fun theDrawersSettingsOpenThePreferences() {
        // The account is set up before the shell starts.
        shell.account()
        val activity = shell.start()
        // Runs the drawer's Settings item as a tap would, with no flags.
        shell.drawer.menu.performIdentifierAction(R.id.default_menu_settings, 0)
        shell.idle()

        val settings = activity.newScreenManager.getScreen(EMainScreenList.SETTINGS)!!
        // The screen must be exactly SettingsScreen, not a subclass.
        assertEquals(SettingsScreen::class.java, settings.javaClass)
        val rows = settings.layout.findViewById<RecyclerView>(R.id.settings_list)
        val titles = rows.titles()
        assertTrue(titles.contains(activity.getString(R.string.tAccounts)))
        // The Preferences row is found by its title's position in the laid-out list.
        rows.getChildAt(titles.indexOf(activity.getString(R.string.tPreferences))).performClick()
        shell.idle()

        val preferences = activity.newScreenManager.getScreen(EMainScreenList.PREFERENCES)!!
        // The preferences list opens with the decline options row.
        assertEquals(activity.getString(R.string.tDeclineOptions),
            preferences.layout.findViewById<RecyclerView>(R.id.settings_list).titles().first())
    }
}
