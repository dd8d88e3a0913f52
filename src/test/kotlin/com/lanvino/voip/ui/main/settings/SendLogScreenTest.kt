/*
 * Finds the Send log preference in the CpcPreferenceFragment of the PTT-only advanced settings
 * page and clicks it, first with Log disabled and then with Log enabled. With logging off, only a
 * failure toast appears and no dialog is created. With logging on, one dialog changes its views
 * step by step: a confirmation message with a yes button, then a description field with yes
 * hidden, then a cancelled message whose OK closes the dialog. CallRig is started and stopped by
 * the Before and After methods instead of being used as a rule.
 */
package com.lanvino.voip.ui.main.settings

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * "Send log" in the advanced settings: refused while logging is off; otherwise the send-log dialog
 * asks for confirmation, then a description, and a cancel ends it, closed with OK.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class SendLogScreenTest {

    /**
     * A plain field, not a rule: start and stop run from the methods below.
     */
    private val rig = CallRig()

    @Before
    fun start() = rig.start()

    @After
    fun stop() {
        // Log's enabled flag is global, so it is set back on after every test, including one that
        // failed while logging was off.
        Log.setEnabled(true)
        rig.stop()
    }

    @Test
    fun theSendLogDialogGoesFromConfirmationToDescriptionAndIsCancelled() {
        SettingsHost.next = EMainScreenList.PTT_ONLY_ADVANCED_SETTINGS_SCREEN to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        // Runs the main looper's queued tasks so the preference fragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one CpcPreferenceFragment is attached to the activity.
        val sendLog = activity.supportFragmentManager.fragments.filterIsInstance<CpcPreferenceFragment>().single()
            .findPreference(EGuiElement.SendLog)!!.preference

        Log.setEnabled(false)
        sendLog.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.msgSendingLogFailure), ShadowToast.getTextOfLatestToast())
        // With logging off, no dialog has been shown at all.
        assertNull(ShadowDialog.getLatestDialog())

        Log.setEnabled(true)
        sendLog.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Every lookup goes to this one dialog, so each step below checks the same dialog's views.
        fun view(id: Int) = dialog.findViewById<View>(id)
        assertEquals(activity.getString(R.string.tSendingLogConfirmation), (view(R.id.send_log_message) as TextView).text.toString())
        assertTrue(view(R.id.send_log_buttons_yes).isShown)

        view(R.id.send_log_buttons_yes).performClick()
        // Yes keeps the same dialog open, now showing the description field with the yes button
        // hidden.
        assertTrue(view(R.id.send_log_description).isShown)
        assertFalse(view(R.id.send_log_buttons_yes).isShown)

        view(R.id.send_log_buttons_cancel).performClick()
        // Cancel does not close the dialog; it replaces the message with msgSendingLogCancelled,
        // and OK closes the dialog.
        assertEquals(activity.getString(R.string.msgSendingLogCancelled), (view(R.id.send_log_message) as TextView).text.toString())
        view(R.id.send_log_buttons_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is closed only after OK and a pass of the main looper.
        assertFalse(dialog.isShowing)
    }
}
