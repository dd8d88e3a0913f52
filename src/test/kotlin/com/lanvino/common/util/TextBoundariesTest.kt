package com.lanvino.common.util

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextBoundariesTest {

    /** The manifest's application starts the controllers: they are built before the next test's application. */
    @After
    fun endTheStart() {
        Thread.getAllStackTraces().keys.filter { it.name == "Controller-init-thread" }.forEach { it.join(20_000) }
    }

    @Test
    fun pairsRegionalIndicatorsIntoFlagsGreedilyFromTheLeft() {
        // three indicators: one flag, then a lone indicator; other graphemes stay as they are
        val text = "a\uD83C\uDDE8\uD83C\uDDE6\uD83C\uDDEAb"
        assertEquals(listOf("a", "\uD83C\uDDE8\uD83C\uDDE6", "\uD83C\uDDEA", "b"), TextBoundaries.findGraphemesAndFlags(text))
    }
}
