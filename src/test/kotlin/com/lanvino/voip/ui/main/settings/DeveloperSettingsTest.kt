/*
 * Drives the developer settings Compose page and then the settings viewer, each opened in
 * SettingsHostActivity from the page put in SettingsHost.next just before the activity is built.
 * Every action is checked against BriaGraph.settings. The steps must run in this order: the timer
 * value is saved first, so the viewer has a stored "9" to find.
 */
package com.lanvino.voip.ui.main.settings

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The developer pages (opened from the dialer's secret codes): a value typed in the developer settings
 * is stored, a switch setting flips in place, and the settings viewer finds the stored value by its name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class DeveloperSettingsTest {

    /**
     * createEmptyComposeRule launches no activity itself; it finds the Compose content of
     * whichever activity Robolectric builds below.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aTypedValueIsStoredAndTheViewerShowsIt() {
        SettingsHost.next = EMainScreenList.DEVELOPER_SETTINGS to null
        Robolectric.buildActivity(SettingsHostActivity::class.java).setup()
        // The page's scrollable list; rows below the visible part are reached by scrolling it to a
        // node with the wanted text.
        val list = compose.onNode(hasScrollAction())

        list.performScrollToNode(hasText("Auto Answer Timer"))
        compose.onNodeWithText("Auto Answer Timer").performClick()
        // performTextReplacement replaces the field's whole text, so any earlier timer value
        // becomes "9" instead of having "9" appended.
        compose.onNode(hasSetTextAction()).performTextReplacement("9")
        compose.onNodeWithText("Save").performClick()
        assertEquals(9L, BriaGraph.settings.getLong(ESetting.AutoAnswerTimer))

        // The flip is checked against the state read before the click, so the test holds whether
        // the switch starts on or off.
        val wasOn = BriaGraph.settings.getBool(ESetting.AutoAnswerCalls)
        list.performScrollToNode(hasText("Auto Answer Calls"))
        compose.onNodeWithText("Auto Answer Calls").performClick()
        assertEquals(!wasOn, BriaGraph.settings.getBool(ESetting.AutoAnswerCalls))

        SettingsHost.next = EMainScreenList.DEV_SETTINGS_VIEWER to null
        Robolectric.buildActivity(SettingsHostActivity::class.java).setup()
        compose.onNode(hasSetTextAction()).performTextInput("AutoAnswerTimer")
        // The typed query is itself one node with this text, so a count above one means the viewer
        // has listed the matching setting.
        compose.waitUntil(5000) { compose.onAllNodes(hasText("AutoAnswerTimer")).fetchSemanticsNodes().size > 1 }
        // One node must carry both the setting's name and the 9 saved at the start of this test.
        compose.onNode(hasText("AutoAnswerTimer") and hasText("9")).assertExists()
    }
}
