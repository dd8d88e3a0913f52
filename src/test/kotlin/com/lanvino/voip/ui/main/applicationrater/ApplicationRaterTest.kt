package com.lanvino.voip.ui.main.applicationrater

import android.app.Activity
import android.os.Looper
import android.view.View
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.controller.phone.GoodCallQualityProvenObservable
import com.lanvino.common.controller.phone.GoodCallQualityProvenObservable.CallQuality
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.modules.store.GoodReviewDriver
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.wizard.WizardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class, qualifiers = "w360dp-h640dp")
class ApplicationRaterTest {

    @Before
    fun classes() {
        ModuleClassFinder.init(ModuleClassFinder(Activity::class.java, MainActivity::class.java, Activity::class.java,
            Activity::class.java, WizardActivity::class.java, android.content.BroadcastReceiver::class.java, android.app.Service::class.java, Activity::class.java))
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))

    @Test
    fun fiveGoodCallsBringTheRaterToTheMainScreenAndRemindMeLaterStartsTheCountAgain() {
        BriaGraph.settings.startTransaction().apply {
            set(ESetting.WizardCompleted, true)
            set(ESetting.FeatureApplicationRaterPrompt, true)
        }.commitUpdates()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()

        // calls without proven quality don't count
        GoodCallQualityProvenObservable.publishValue(CallQuality.NotProven)
        repeat(4) { GoodCallQualityProvenObservable.publishValue(CallQuality.Proven) }
        idle()
        assertNull(activity.newScreenManager.getScreen(EMainScreenList.APPLICATION_RATER_SCREEN))

        GoodCallQualityProvenObservable.publishValue(CallQuality.Proven)
        idle()
        val rater = activity.newScreenManager.getScreen(EMainScreenList.APPLICATION_RATER_SCREEN)
        assertNotNull(rater)
        val layout = rater!!.layout!!
        layout.findViewById<View>(R.id.btn_are_you_enjoying_yes_i_am).performClick()
        idle()
        assertEquals(View.VISIBLE, layout.findViewById<View>(R.id.group_rate).visibility)
        assertEquals(View.GONE, layout.findViewById<View>(R.id.group_are_you_enjoying).visibility)

        layout.findViewById<View>(R.id.tx_rate_remind_me_later).performClick()
        idle()
        assertEquals(0, BriaGraph.settings.getInt(ESetting.AppRatingCallCounter))
        assertNull(activity.newScreenManager.getScreen(EMainScreenList.APPLICATION_RATER_SCREEN))
    }

    @Test
    fun anAnswerOtherThanRemindMeLaterEndsThePrompts() {
        BriaGraph.settings.set(ESetting.FeatureApplicationRaterPrompt, true)
        val driver = BriaGraph.goodReviewDriver
        val prompts = driver.promptObservable.test()
        driver.handleUserAction(GoodReviewDriver.UserAction.DoesNotWantToRate)
        repeat(GoodReviewDriver.CALLS_BEFORE_PROMPT + 1) { GoodCallQualityProvenObservable.publishValue(CallQuality.Proven) }
        prompts.assertNoValues()
        assertEquals(GoodReviewDriver.ANSWERED, BriaGraph.settings.getInt(ESetting.AppRatingCallCounter))
    }
}
