/*
 * Puts the developer settings page on a bare activity as its only Compose content and drives it
 * through its cards, checking the shared main view model after each step. The view model comes
 * from the activity's ViewModelProvider, so the screen writes the same instance the assertions
 * read. Each card is opened by its title, then one option is clicked, and the override is read
 * right after that click. The reset control sits lower on the page, so it is scrolled into view
 * before it is clicked.
 */
package com.lanvino.voip.composeui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.lifecycle.ViewModelProvider
import com.lanvino.common.BriaTestApplication
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen.ComposeDeveloperScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Compose developer page: its cards force the navigation overrides of the shared main view
 * model (the tablet rail, a device type) and its reset action puts them back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class ComposeDeveloperScreenTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun cardsForceTheNavigationOverridesAndResetClearsThem() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Obtained before setContent so the composable and the assertions share one instance
        // scoped to this activity.
        val main = ViewModelProvider(activity)[ComposeMainViewModel::class.java]
        activity.setContent { ComposeBriaMaterialTheme { ComposeDeveloperScreen(main) } }

        compose.onNodeWithText("Tablet navigation").performClick()
        compose.onNodeWithText("Tablet navigation rail").performClick()
        assertTrue(main.devForceShowTabletRailNavigationVisibility)

        compose.onNodeWithText("Device spec").performClick()
        // The option's text is the enum constant's name, so renaming a DeviceType constant changes
        // what this finds.
        compose.onNodeWithText(DeviceType.LargeTablet.name).performClick()
        assertEquals(DeviceType.LargeTablet, main.devForceDeviceTypeStateFlow)

        // hasScrollAction has to match exactly one node, the page's scrollable container, or the
        // scroll action fails.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("resetDeveloperOverrides"))
        compose.onNodeWithText("resetDeveloperOverrides").performClick()
        assertFalse(main.devForceShowTabletRailNavigationVisibility)
        assertEquals(DeviceType.Unknown, main.devForceDeviceTypeStateFlow)
    }
}
