/*
 * Checks framework rules with plain calls and the test application, with no activities involved.
 * The rules covered are the screen lifecycle steps allowed for each activity state and
 * multi-window flag, how the pager back stack keeps one screen per set, which intents
 * IntentResolver accepts, and how colour strings decode. Each test calls enum or static methods
 * directly, so the tests share no state and may run in any order.
 */
package com.lanvino.common.uiframework

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.ui.util.EScreenSet
import com.lanvino.common.uiframework.activities.EActivityState
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.screens.AbstractScreen.EScreenState
import com.lanvino.common.uiframework.screens.DefaultScreenSet
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uiframework.screens.IScreenSetEnum
import com.lanvino.common.uiframework.screens.PagerBackStack
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.lanvino.common.BriaTestApplication

/** The common application: the framework needs no app module (activities, services) to run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class FrameworkRulesTest {

    /**
     * Each call reads (screen state).canTransitionTo(target, activity state, multi-window). Read
     * together, a step up needs the activity at that step or beyond, and start cannot be skipped.
     * On the way down, a resumed screen may stop directly. Multi-window changes two cases: STARTED
     * is enough to resume, and PAUSED no longer pauses.
     */
    @Test
    fun aScreenStartsOnlyInAStartedActivityAndResumesOnlyInAResumedOne() {
        assertTrue(EScreenState.NONE.canTransitionTo(EScreenState.CREATED, EActivityState.CREATED, false))
        assertFalse(EScreenState.CREATED.canTransitionTo(EScreenState.CREATED, EActivityState.RESUMED, false))

        assertFalse(EScreenState.CREATED.canTransitionTo(EScreenState.STARTED, EActivityState.CREATED, false))
        assertTrue(EScreenState.CREATED.canTransitionTo(EScreenState.STARTED, EActivityState.STARTED, false))
        assertTrue("a stopped screen may start again", EScreenState.STOPPED.canTransitionTo(EScreenState.STARTED, EActivityState.RESUMED, false))

        assertFalse(EScreenState.STARTED.canTransitionTo(EScreenState.RESUMED, EActivityState.STARTED, false))
        assertTrue(EScreenState.STARTED.canTransitionTo(EScreenState.RESUMED, EActivityState.RESUMED, false))
        assertTrue("in multi-window a started activity's screens resume", EScreenState.STARTED.canTransitionTo(EScreenState.RESUMED, EActivityState.STARTED, true))
        assertFalse("no skipping start", EScreenState.CREATED.canTransitionTo(EScreenState.RESUMED, EActivityState.RESUMED, false))

        assertTrue(EScreenState.RESUMED.canTransitionTo(EScreenState.PAUSED, EActivityState.PAUSED, false))
        assertFalse("in multi-window a paused activity keeps its screens resumed", EScreenState.RESUMED.canTransitionTo(EScreenState.PAUSED, EActivityState.PAUSED, true))
        assertTrue(EScreenState.RESUMED.canTransitionTo(EScreenState.STOPPED, EActivityState.STOPPED, false))
        // Destruction is allowed only from a stopped or created screen, and a destroyed screen
        // cannot start again, even in a resumed activity.
        assertFalse("only a created or stopped screen is destroyed", EScreenState.RESUMED.canTransitionTo(EScreenState.DESTROYED, EActivityState.DESTROYED, false))
        assertTrue(EScreenState.STOPPED.canTransitionTo(EScreenState.DESTROYED, EActivityState.DESTROYED, false))
        assertFalse(EScreenState.DESTROYED.canTransitionTo(EScreenState.STARTED, EActivityState.RESUMED, false))
    }

    /**
     * The back stack test needs only a name and a screen set here, so this fake has no screen
     * class and no parent; two names may share one set, as CONTACTS and CONTACT_DISPLAY do.
     */
    private class Tab(private val n: String, private val set: IScreenSetEnum) : IScreenEnum {
        override fun name() = n
        override fun getScreenClass(): Class<out com.lanvino.common.uiframework.screens.AbstractScreen<*, *>>? = null
        override fun getScreenSet() = set
        override fun getParent(): IScreenEnum? = null
    }

    /**
     * An empty stack answers null to peek, pop and peekAllInteractive. Pushing the top screen
     * again changes nothing, and pushing null is ignored. Trace: DIALER, DIALER, CONTACTS,
     * CONTACT_DISPLAY, null gives size 3. The interactive array is [DIALER, CONTACT_DISPLAY],
     * because the newer CONTACT_DISPLAY hides CONTACTS in their shared set.
     */
    @Test
    fun thePagerBackStackKeepsTheNewestScreenOfEachTab() {
        val stack = PagerBackStack()
        assertNull(stack.peek())
        assertNull(stack.pop())
        assertNull(stack.peekAllInteractive())

        val dialer = Tab("DIALER", EScreenSet.DIALER)
        val contacts = Tab("CONTACTS", EScreenSet.CONTACTS)
        val contact = Tab("CONTACT_DISPLAY", EScreenSet.CONTACTS)
        stack.push(dialer)
        stack.push(dialer)
        assertEquals("the top screen is not pushed twice", 1, stack.size())
        stack.push(contacts)
        stack.push(contact)
        stack.push(null)
        assertEquals(3, stack.size())
        assertArrayEquals(arrayOf<IScreenEnum>(dialer, contact), stack.peekAllInteractive())

        // The state is saved before the pop, so restoring it brings CONTACT_DISPLAY back to the
        // top; restoreState(null) is expected to empty the stack.
        val saved = stack.saveState()
        assertEquals(contact, stack.pop())
        stack.restoreState(saved)
        assertEquals(contact, stack.peek())
        stack.restoreState(null)
        assertTrue(stack.isEmpty)
        assertEquals(DefaultScreenSet.NONE, DefaultScreenSet.valueOf("NONE"))
    }

    /**
     * Refused: null, an action the app does not know, another package's component, and any intent
     * with a read URI grant flag. Accepted: MAIN and CALL. The same made-up class name is accepted
     * or refused depending only on the package given.
     */
    @Test
    fun onlyIntentsForThisAppWithoutUriGrantsAreActedOn() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertFalse(IntentResolver.isValidIntent(null))
        assertTrue(IntentResolver.isValidIntent(Intent(Intent.ACTION_MAIN)))
        assertTrue(IntentResolver.isValidIntent(Intent(Intent.ACTION_CALL, Uri.parse("tel:1234"))))
        assertFalse("an action the app does not handle", IntentResolver.isValidIntent(Intent("com.example.STEAL")))
        assertTrue(IntentResolver.isValidIntent(Intent().setComponent(ComponentName(app.packageName, "x.Y"))))
        assertFalse("another app's component", IntentResolver.isValidIntent(Intent().setComponent(ComponentName("com.example", "x.Y"))))
        assertFalse("URI permission grants are refused",
            IntentResolver.isValidIntent(Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)))
    }

    /**
     * Six hex digits, with or without # and surrounding spaces, decode as an opaque RGB colour,
     * and eight digits as ARGB, so 80336699 keeps alpha 0x80. Text that does not parse, and null,
     * give Color.GRAY. Contrast gives white on black and black on yellow.
     */
    @Test
    fun colourSettingsDecodeToColoursAndBadOnesToGrey() {
        assertEquals(Color.rgb(0x33, 0x66, 0x99), Coloring.decodeColor("#336699"))
        assertEquals(Color.rgb(0x33, 0x66, 0x99), Coloring.decodeColor(" 336699 "))
        assertEquals(0x80336699.toInt(), Coloring.decodeColor("#80336699"))
        assertEquals(Color.GRAY, Coloring.decodeColor("blue"))
        assertEquals(Color.GRAY, Coloring.decodeColor(null))
        assertEquals(Color.WHITE, Coloring.getContrastColor(Color.BLACK))
        assertEquals(Color.BLACK, Coloring.getContrastColor(Color.YELLOW))
    }
}
