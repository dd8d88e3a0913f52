/*
 * Renders BrowseCallRecordings alone on a bare activity over one recording made by
 * keptRecordingOf, then drives that row through share and delete. Sharing is checked through the
 * activity the test activity tried to start next, which must be a chooser. Deleting needs a tap on
 * the confirm button. File removal and the list refresh are awaited before the storage listing is
 * read.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.callrecording.CallRecordingsStorage
import com.lanvino.common.controller.phone.keptRecordingOf
import com.lanvino.voip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Compose recordings browser (the history tab's "browse recordings") lists the recordings on
 * the device; a row's actions share one through the system's share sheet and delete it (file gone,
 * row gone).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ComposeBrowseCallRecordingsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aRecordingIsListedSharedAndDeleted() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val file = keptRecordingOf(activity, "bob")
        // Both buttons' content descriptions are built from the file name, so the name is read
        // before the file is deleted.
        val name = file.name

        activity.setContent { BrowseCallRecordings() }

        // The row is clicked first, and its actions are then found by content description.
        compose.onNodeWithText("bob").performClick()
        compose.onNodeWithContentDescription(activity.getString(R.string.tShareRecording, name)).performClick()
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, shared.action)

        compose.onNodeWithContentDescription(activity.getString(R.string.tDeleteRecording, name)).performClick()
        compose.onNodeWithText(activity.getString(R.string.tDelete)).performClick()
        // Each wait allows up to 15 seconds: first the file must be gone, then no node may still
        // show the user's name.
        compose.waitUntil(15_000) { !file.exists() }
        compose.waitUntil(15_000) { compose.onAllNodesWithTextCount("bob") == 0 }
        assertFalse(CallRecordingsStorage.getAllRecordingFileNames(activity).contains(name))
    }

    /**
     * Returns 0 rather than failing when nothing matches, so it can be polled inside waitUntil
     * while the row goes away.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
        onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().size
}
