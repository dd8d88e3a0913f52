package com.lanvino.common.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TextBoundariesTest {

    @Test
    fun pairsRegionalIndicatorsIntoFlagsGreedilyFromTheLeft() {
        // three indicators: one flag, then a lone indicator; other graphemes stay as they are
        val text = "a\uD83C\uDDE8\uD83C\uDDE6\uD83C\uDDEAb"
        assertEquals(listOf("a", "\uD83C\uDDE8\uD83C\uDDE6", "\uD83C\uDDEA", "b"), TextBoundaries.findGraphemesAndFlags(text))
    }
}
