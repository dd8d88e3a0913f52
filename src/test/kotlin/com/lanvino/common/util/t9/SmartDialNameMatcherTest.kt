package com.lanvino.common.util.t9

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The dialer's T9 rules: keypad digits match letters at word starts; numbers ignore formatting. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmartDialNameMatcherTest {

    @Test
    fun digitsMatchTheLettersOfTheirKeyAtTheStartOfAnyWord() {
        val matcher = SmartDialNameMatcher("764")
        assertTrue(matcher.matchesNameStartWith("Jeff Smith"))
        assertEquals(listOf(SmartDialNameMatcher.MatchRange(5, 8)), matcher.matchPositions)
        // "mit" is inside the word, not at its start
        assertFalse(SmartDialNameMatcher("648").matchesNameStartWith("Jeff Smith"))
        assertTrue(SmartDialNameMatcher("648").matchesNameContains("Jeff Smith"))
        // accents don't hide a letter: É is on the 3 key
        assertTrue(SmartDialNameMatcher("3").matchesNameStartWith("Émile"))
    }

    @Test
    fun numbersMatchAcrossFormattingAndAnEmptyQueryMatchesNothing() {
        assertEquals(SmartDialNameMatcher.MatchRange(1, 7), SmartDialNameMatcher("5551").matchesNumberStartWith("(555) 123-4567"))
        assertEquals(SmartDialNameMatcher.MatchRange(6, 11), SmartDialNameMatcher("1234").matchesNumberContains("(555) 123-4567"))
        assertNull(SmartDialNameMatcher("1234").matchesNumberStartWith("(555) 123-4567"))
        assertFalse(SmartDialNameMatcher("").matchesNameContains("Jeff"))
        assertNull(SmartDialNameMatcher("").matchesNumberContains("555"))
    }
}
