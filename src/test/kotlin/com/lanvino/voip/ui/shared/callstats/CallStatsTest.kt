/*
 * Checks that a call connected by the CallRig rule shows up on the call statistics screen opened
 * in SettingsHostActivity. The rule's call exists before the activity is built. The rows are
 * polled with rig.await rather than read at once, since they need not exist right after setup.
 */
package com.lanvino.voip.ui.shared.callstats

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.SettingsHost
import com.lanvino.voip.ui.main.settings.SettingsHostActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The call statistics screen (CALL_STATS) lists the SDK's statistics of the call in progress, one row a line. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class CallStatsTest {
    @get:Rule
    val rig = CallRig()

    @Test
    fun theStatisticsOfTheCallInProgressAreListed() {
        rig.connectedCallToBob()

        // Set before buildActivity, because the activity is expected to open on this screen when
        // it is created, as the next assertion checks.
        SettingsHost.next = EMainScreenList.CALL_STATS to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        assertTrue(activity.newScreenManager.getScreen(EMainScreenList.CALL_STATS) is CallStatsScreen)
        val rows = activity.findViewById<LinearLayout>(R.id.call_stats_data)
        // Polls until at least one row has been added; the test fails if none appears.
        rig.await("the statistics are listed") { rows.childCount > 0 }
        // Once rows exist, the empty-state message must be gone, so the screen does not show both.
        assertTrue(activity.findViewById<TextView>(R.id.call_stats_no_data_message).visibility == View.GONE)
        assertTrue(rows.getChildAt(0).findViewById<TextView>(R.id.call_stats_item_title).text.isNotEmpty())
    }
}
