/*
 * Checks in Robolectric that the app-rating prompt appears on the main screen only after enough
 * calls of proven quality. It also checks that answering yes swaps the enjoyment question for the
 * rating group, and that "remind me later" closes the prompt and resets the count. The second test
 * drives GoodReviewDriver directly: after a refusal, no prompt is ever emitted. Both tests turn
 * the feature setting on first, and the first reads the screen only after shell.idle() has let the
 * main looper run.
 */
package com.lanvino.voip.ui.main.applicationrater

import android.view.View
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.GoodCallQualityProvenObservable
import com.lanvino.common.controller.phone.GoodCallQualityProvenObservable.CallQuality
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.store.GoodReviewDriver
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.PhoneShell
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class ApplicationRaterTest {

    @get:Rule
    val shell = PhoneShell(settleMs = 1500)

    @Test
    fun fiveGoodCallsBringTheRaterToTheMainScreenAndRemindMeLaterStartsTheCountAgain() {
        // The prompt only runs with this feature setting on, so each test sets it before anything
        // else.
        BriaGraph.settings.set(ESetting.FeatureApplicationRaterPrompt, true)
        val activity = shell.start()

        // calls without proven quality don't count
        GoodCallQualityProvenObservable.publishValue(CallQuality.NotProven)
        // One NotProven plus four Proven values leave the count one short, so the rater screen
        // must still be absent after idling.
        repeat(4) { GoodCallQualityProvenObservable.publishValue(CallQuality.Proven) }
        shell.idle()
        assertNull(activity.newScreenManager.getScreen(EMainScreenList.APPLICATION_RATER_SCREEN))

        GoodCallQualityProvenObservable.publishValue(CallQuality.Proven)
        shell.idle()
        val rater = activity.newScreenManager.getScreen(EMainScreenList.APPLICATION_RATER_SCREEN)
        assertNotNull(rater)
        val layout = rater!!.layout!!
        layout.findViewById<View>(R.id.btn_are_you_enjoying_yes_i_am).performClick()
        shell.idle()
        assertEquals(View.VISIBLE, layout.findViewById<View>(R.id.group_rate).visibility)
        assertEquals(View.GONE, layout.findViewById<View>(R.id.group_are_you_enjoying).visibility)

        layout.findViewById<View>(R.id.tx_rate_remind_me_later).performClick()
        shell.idle()
        // Remind me later puts the call counter back to 0 and closes the rater, so counting starts
        // over.
        assertEquals(0, BriaGraph.settings.getInt(ESetting.AppRatingCallCounter))
        assertNull(activity.newScreenManager.getScreen(EMainScreenList.APPLICATION_RATER_SCREEN))
    }

    @Test
    fun anAnswerOtherThanRemindMeLaterEndsThePrompts() {
        BriaGraph.settings.set(ESetting.FeatureApplicationRaterPrompt, true)
        val driver = BriaGraph.goodReviewDriver
        // The observer subscribes before the answer and the calls, so any prompt emitted
        // afterwards would be recorded.
        val prompts = driver.promptObservable.test()
        driver.handleUserAction(GoodReviewDriver.UserAction.DoesNotWantToRate)
        // One call more than CALLS_BEFORE_PROMPT would otherwise be enough to prompt; after the
        // refusal none comes and the counter stays at ANSWERED.
        repeat(GoodReviewDriver.CALLS_BEFORE_PROMPT + 1) { GoodCallQualityProvenObservable.publishValue(CallQuality.Proven) }
        prompts.assertNoValues()
        assertEquals(GoodReviewDriver.ANSWERED, BriaGraph.settings.getInt(ESetting.AppRatingCallCounter))
    }
}
