/*
 * Drives the call-recordings presenter and adapter without the main shell. The first test reads,
 * shares and deletes a real recording file through the presenter. The other tests bind the adapter
 * to a bare RecyclerView built by listing(). The adapter's callbacks are passed as lambdas, all
 * empty except the one a test checks. Robolectric's main looper is idled by hand after each UI
 * step so rows bind and delayed work runs.
 */
package com.lanvino.voip.ui.main.calllog.callloglist

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.awaitMain
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.phone.keptRecordingOf
import com.lanvino.common.modules.BriaGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The recordings browser lists the call recordings kept on the device, shares one through the
 * system's share sheet, and deleting one removes the file and drops it from the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class BrowseCallRecordingsTest {

    @Test
    fun aRecordingIsListedSharedAndDeleted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val file = keptRecordingOf(activity, "bob")
        val name = file.name

        val browser = BriaGraph.presenterManager.getOrCreate("recordings", BrowseCallRecordingsPresenter::class.java)
        // The presenter lists the one kept file, titled with the party name passed to
        // keptRecordingOf.
        assertEquals(listOf("bob" to name), browser.data.map { it.title to it.fileName })

        browser.share(name, activity)
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared.action)
        // Sharing goes through a chooser whose wrapped EXTRA_INTENT is ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, shared.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)

        browser.deleteSingleItem(name)
        // Deletion completes later on the main thread, so both the file's absence and the empty
        // list are awaited.
        awaitMain("the recording is deleted and gone from the list") { !file.exists() && browser.data.isEmpty() }
        assertFalse(CallRecordingsStorage.getAllRecordingFileNames(activity).contains(name))
    }

    /**
     * Items are numbered from 1, so position p holds rec_r(p+1).wav. The looper is idled so rows
     * are laid out before the list is returned.
     */
    private fun listing(activity: Activity, adapter: BrowseCallRecordingsAdapter, count: Int): RecyclerView {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.setContentView(list)
        adapter.setData((1..count).map { BrowseCallRecordingItem("r$it", "rec_r$it.wav") })
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position) as BrowseCallRecordingsAdapter.ViewHolder

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun confirmingARowsDeleteHandsOnThatRowsRecording() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val confirmed = mutableListOf<String>()
        // Only the fifth callback records anything; it is the one the row's confirmed delete is
        // expected to call.
        val adapter = BrowseCallRecordingsAdapter(activity, {}, {}, {}, { confirmed += it.fileName }, {}, {}, {}, {})
        val list = listing(activity, adapter, 12)
        // childCount counts only attached rows, so this is the last row laid out; with 8 shown,
        // last is 7 and rec_r8.wav is expected.
        val last = list.childCount - 1

        list.row(last).delete.performClick()
        // Each idle runs 300 ms of delayed main-looper work, so the confirm button is in place
        // before it is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        list.row(last).singleYesButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(listOf("rec_r${last + 1}.wav"), confirmed)
    }

    @Test
    fun tappingARowsCheckBoxInSelectModeSelectsIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = BrowseCallRecordingsAdapter(activity, {}, {}, {}, {}, {}, {}, {}, {})
        val list = listing(activity, adapter, 2)
        adapter.updateToSelectMode()
        // Idling lets the switch to select mode rebind the rows, so their check boxes respond to
        // the tap.
        shadowOf(Looper.getMainLooper()).idle()

        list.row(0).checkBox.performClick()
        assertEquals(listOf("rec_r1.wav"), adapter.getAllSelectedItems().map { it.fileName })
    }
}
