/*
 * Opens the quick responses and call blocker pages in SettingsHostActivity through
 * SettingsHost.next, clicks views found by id and answers the AlertDialogs those clicks open
 * through ShadowDialog. Each check then reads BriaGraph.settings or the lists the pages show.
 * Every click is followed by rig.idle(), so a dialog or a stored change exists before the next
 * lookup. The last test saves the activity state between two add dialogs and checks that the
 * second dialog starts empty.
 */
package com.lanvino.voip.ui.main.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.controller.phone.CallRig
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Quick responses with the call reminder, and call blocking: what is changed on the pages is kept in the
 * settings store (the quick responses in the list the conversation's quick response action reads).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class PreferencesScreensTest {

    /**
     * CallRig as a rule; its idle() runs the work a click queued, such as showing a dialog, before
     * the test looks for it.
     */
    @get:Rule
    val rig = CallRig()

    /**
     * The page goes in paired with null, meaning no argument bundle.
     */
    private fun open(page: IScreenEnum): AbstractActivity {
        SettingsHost.next = page to null
        val activity = Robolectric.buildActivity(SettingsHostActivity::class.java).setup().get()
        rig.idle()
        return activity
    }

    /**
     * Depth-first search: it returns the view itself if it is an EditText, otherwise the first
     * match among its children in order, or null if there is none.
     */
    private fun View.editText(): EditText? =
        this as? EditText ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).editText() } }

    /** Types into the latest add/edit dialog and confirms it. */
    private fun answerDialog(text: String) {
        // The cast expects the latest dialog to be an AlertDialog and throws ClassCastException
        // for any other kind.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.window!!.decorView.editText()!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rig.idle()
    }

    /**
     * Presses the positive button of the latest dialog, such as the confirmation that follows a
     * remove button.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rig.idle()
    }

    private fun RecyclerView.rows(): List<String> {
        // Laying the list out into a 1000 by 4000 pixel box makes the RecyclerView create views
        // for the rows that fit, so childCount counts them.
        measure(0, 0); layout(0, 0, 1000, 4000)
        // The first child of each row is cast to the TextView that holds the response text.
        return (0 until childCount).map { (getChildAt(it) as ViewGroup).getChildAt(0).let { v -> (v as TextView).text.toString() } }
    }

    /**
     * The !! fails the test if no quick response list is stored.
     */
    private fun quickResponses() = BriaGraph.settings.getList<String>(ESetting.QuickResponses, String::class.java)!!

    @Test
    fun quickResponsesAreAddedAndRemovedAndTheReminderDelayIsChosen() {
        val activity = open(EMainScreenList.QUICK_RESPONSES_PREFERENCE)
        val list = activity.findViewById<RecyclerView>(R.id.quick_response_recycler)
        // The page shows the stored responses in the stored order.
        assertEquals(quickResponses(), list.rows())

        activity.findViewById<View>(R.id.quick_response_add_button).performClick()
        rig.idle()
        answerDialog("On my way")
        // A new response is appended at the end of the stored list.
        assertEquals("On my way", quickResponses().last())
        assertTrue("On my way" in list.rows())

        // blank text is refused
        val before = quickResponses()
        activity.findViewById<View>(R.id.quick_response_add_button).performClick()
        rig.idle()
        answerDialog("   ")
        // Three spaces count as blank: only the tEmptyDeclineOption toast appears, and the stored
        // list stays as it was.
        assertEquals(activity.getString(R.string.tEmptyDeclineOption), ShadowToast.getTextOfLatestToast())
        assertEquals(before, quickResponses())

        // removed with the row's remove button
        val row = list.getChildAt(list.rows().indexOf("On my way"))
        row.findViewById<View>(R.id.quick_response_remove_button).performClick()
        rig.idle()
        confirm()
        assertFalse("On my way" in quickResponses())

        // the reminder: switched on, then a delay picked in its dialog
        val wasOn = BriaGraph.settings.getBool(ESetting.CallReminderEnabled)
        activity.findViewById<View>(R.id.call_reminder_containter_enabled).performClick()
        assertEquals(!wasOn, BriaGraph.settings.getBool(ESetting.CallReminderEnabled))
        activity.findViewById<View>(R.id.call_reminder_containter).performClick()
        rig.idle()
        val delays = ShadowDialog.getLatestDialog() as Dialog
        // The delay dialog's radio buttons carry string tags; the asserts below show that tag "4"
        // stores 1800 and shows the 30 minute label.
        delays.window!!.decorView.findViewWithTag<RadioButton>("4").performClick()
        rig.idle()
        // 1800 matches the 30 minutes of the label when counted in seconds: 30 times 60.
        assertEquals(1800, BriaGraph.settings.getInt(ESetting.CallReminderDelay))
        assertEquals(activity.getString(R.string.tCallReminderDelay30Min),
            activity.findViewById<TextView>(R.id.call_reminder_delay_label).text.toString())
    }

    @Test
    fun blockedNumbersAreKeptAndADuplicateIsRefused() {
        val activity = open(EMainScreenList.CALL_BLOCKER)
        activity.findViewById<View>(R.id.add_button).performClick()
        rig.idle()
        // The number is typed with a plus sign and spaces, and the stored list keeps it exactly as
        // typed.
        answerDialog("+1 555 0100")
        val blocked = BriaGraph.settings.getList<CallBlockingItem>(ESetting.CallBlockingList, CallBlockingItem::class.java)!!
        assertEquals(listOf("+1 555 0100"), blocked.map { it.number })
        // The blocking helper holds the digits only: "+1 555 0100" becomes "15550100".
        assertTrue(BriaGraph.callBlockingHelper.blockedListEntriesByUser.any { it.number == "15550100" })

        // the same number written another way is not added twice
        activity.findViewById<View>(R.id.add_button).performClick()
        rig.idle()
        // The digits-only form equals the stored entry once both are reduced to digits, so the add
        // is refused with tCannotAddNumber and the list stays at one item.
        answerDialog("15550100")
        assertEquals(activity.getString(R.string.tCannotAddNumber), ShadowToast.getTextOfLatestToast())
        assertEquals(1, BriaGraph.settings.getList<CallBlockingItem>(ESetting.CallBlockingList, CallBlockingItem::class.java)!!.size)

        val anonymous = activity.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.incoming_call_anonymous)
        anonymous.performClick()
        // The switch and the stored flag move together; the next line requires the switch to start
        // unchecked.
        assertEquals(anonymous.isChecked, BriaGraph.settings.getBool(ESetting.CallBlockingUnknownEnabled))
        assertTrue(anonymous.isChecked)
    }

    @Test
    fun aNumberDialogClosedBeforeTheStateIsSavedLeavesTheNextAddDialogEmpty() {
        SettingsHost.next = EMainScreenList.CALL_BLOCKER to null
        // The controller is kept so that the activity's state can be saved partway through the
        // test.
        val controller = Robolectric.buildActivity(SettingsHostActivity::class.java).setup()
        rig.idle()
        controller.get().findViewById<View>(R.id.add_button).performClick()
        rig.idle()
        answerDialog("+1 555 0100")
        // The state is saved after the first dialog has closed; the next add dialog must not start
        // from text kept for it.
        controller.saveInstanceState(Bundle())
        controller.get().findViewById<View>(R.id.add_button).performClick()
        rig.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Empty text means nothing of "+1 555 0100" was carried into the new dialog.
        assertEquals("", dialog.window!!.decorView.editText()!!.text.toString())
    }
}
