/*
 * Holds the state of a two-stage app rating dialog and turns each user choice into an action for
 * the shared good-review driver. currentStage changes only through setStage or showRate, and both
 * fire UPDATE_VIEW so that a subscribed screen redraws. The negative answer and the five-star
 * answer also open an external page, but only when some installed activity can resolve the intent.
 */
package com.lanvino.voip.ui.main.applicationrater

import android.content.Intent
import android.net.Uri
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.store.GoodReviewDriver
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log

class ApplicationRaterPresenter : AbstractPresenter() {
    var currentStage: Stage = Stage.AreYouEnjoying
        private set

    private val settings: ISettingsReader<ESetting>
        get() = BriaGraph.settings

    private val goodReviewDriver
        get() = BriaGraph.goodReviewDriver

    /**
     * Settings keep the color as a string, which Coloring decodes into an int color.
     */
    fun getColor(setting: ESetting): Int {
        return Coloring.decodeColor(settings.getStr(setting))
    }

    fun setStage(stage: Stage) {
        currentStage = stage
        firePresenterEvent(Events.UPDATE_VIEW)
    }

    fun showRate() {
        Log.i(TAG, "Moving to rate dialog.")
        currentStage = Stage.Rate
        firePresenterEvent(Events.UPDATE_VIEW)
    }

    /**
     * The driver is told about the negative answer first, so it is recorded even when no app can
     * open the feedback page.
     */
    fun handleEnjoyingNo() {
        Log.i(TAG, "User not enjoying Bria.")
        goodReviewDriver.handleUserAction(GoodReviewDriver.UserAction.NotEnjoying)

        val emailIntent = Intent(Intent.ACTION_VIEW)
        emailIntent.setData(Uri.parse("https://feedback.example/to/survey"))
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // A null resolution means no installed app handles the intent; startActivity would then
        // throw ActivityNotFoundException, so the method logs and returns instead.
        if (emailIntent.resolveActivity(context.packageManager) == null) {
            Log.w(TAG, "No app found that can open the link.")
            return
        }

        context.startActivity(emailIntent)
    }

    fun handleRateNoThanks() {
        Log.i(TAG, "User does not want to rate Bria.")
        goodReviewDriver.handleUserAction(GoodReviewDriver.UserAction.DoesNotWantToRate)
    }

    fun handleRateFiveStar() {
        Log.i(TAG, "User would like to rate Bria.")

        // The rating is reported to the driver before the store is opened, so it counts even if no
        // store app is found below.
        goodReviewDriver.handleUserAction(GoodReviewDriver.UserAction.Rated)

        val packageName = context.packageName
        // The store details URI is built from this app's own package name.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=$packageName")
        )
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (intent.resolveActivity(context.packageManager) == null) {
            Log.bug(TAG, "No activity for intent.")
            return
        }

        context.startActivity(intent)
    }

    fun handleRateRemindMeLater() {
        Log.i(TAG, "User would like to be reminded again.")
        goodReviewDriver.handleUserAction(GoodReviewDriver.UserAction.WantsToBeReminded)
    }

    enum class Events : IPresenterEventTypeEnum {
        UPDATE_VIEW
    }

    /**
     * The two stages the dialog moves through, in order; the screen saves the current one across
     * recreation.
     */
    enum class Stage {
        AreYouEnjoying, Rate
    }

    companion object {
        private val TAG: String = "ApplicationRaterPresenter"
    }
}
