/*
 * Shows the rating dialog and switches between the are-you-enjoying group and the rate group
 * according to the presenter's stage. The stage is restored from the saved bundle in onCreate and
 * written back in onSaveState, so a recreated dialog resumes at the same stage. The screen
 * subscribes to presenter events in onStart and unsubscribes in onStop, and UPDATE_VIEW events
 * arriving in between redraw the groups. Each button forwards the choice to the presenter; every
 * choice except the positive are-you-enjoying answer also dismisses the dialog.
 */
package com.lanvino.voip.ui.main.applicationrater

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.LocalString
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ApplicationRaterDialogBinding
import com.lanvino.voip.ui.main.applicationrater.ApplicationRaterPresenter.Events
import com.lanvino.voip.ui.main.applicationrater.ApplicationRaterPresenter.Stage

class ApplicationRaterScreen : AbstractScreen<ApplicationRaterPresenter, ApplicationRaterDialogBinding>() {

    override fun getPresenterClass(): Class<ApplicationRaterPresenter> {
        return ApplicationRaterPresenter::class.java
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        ApplicationRaterDialogBinding.inflate(inflater)

    override fun getTitle(): String? {
        return null
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The screen has not subscribed yet at this point, so the view is drawn by the explicit
        // updateView call below rather than through the event.
        presenter.setStage(parseStage(bundle))

        binding.areYouEnjoyingBria.text = LocalString.getBrandedString(
            activity, getString(R.string.tAppRatingAreYouEnjoyingBria), false
        )

        binding.groupRate.rateAssistUs.text = LocalString.getBrandedString(
            activity, getString(R.string.tAppRatingPositiveReviewsHelpUs), false
        )

        colorize()

        updateView()

        onClick(binding.btnAreYouEnjoyingNo) {
            presenter.handleEnjoyingNo()
            dismissScreenHolderDialog()
        }

        onClick(binding.btnAreYouEnjoyingYesIAm) {
            // The dialog stays open so that the rate stage can be shown.
            presenter.showRate()
        }

        onClick(binding.groupRate.btnRateNoThanks) {
            presenter.handleRateNoThanks()
            dismissScreenHolderDialog()
        }

        onClick(binding.groupRate.btnRateFiveStar) {
            presenter.handleRateFiveStar()
            dismissScreenHolderDialog()
        }

        onClick(binding.groupRate.txRateRemindMeLater) {
            presenter.handleRateRemindMeLater()
            dismissScreenHolderDialog()
        }
    }

    /**
     * Returns the saved stage, or AreYouEnjoying when the bundle is null, holds no entry, or the
     * read throws.
     */
    private fun parseStage(bundle: Bundle?): Stage {
        try {
            if (bundle != null) {
                val opt: Stage?
                opt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    bundle.getSerializable(KEY_CURRENT_STAGE, Stage::class.java)
                else
                    bundle.getSerializable(KEY_CURRENT_STAGE) as Stage

                if (opt != null) {
                    return opt
                }
            }
        } catch (e: Exception) {
            Log.fail(TAG, e)
        }

        return Stage.AreYouEnjoying
    }

    private fun colorize() {
        // Only this brand swaps the logo background for the circle drawable.
        if (Utils.Brands.isBriaTeamsBrand(activity)) {
            binding.areYouEnjoyingLogo.background = activity.getDrawable(R.drawable.circle)
        }

        colorize(binding.btnAreYouEnjoyingYesIAm)
        colorize(binding.groupRate.btnRateFiveStar)
    }

    /**
     * Both buttons get the contrast color of the brand default color, so their text stays readable
     * against the brand-colored background.
     */
    private fun colorize(button: Button) {
        val color = presenter.getColor(ESetting.ColorBrandDefault)
        button.setTextColor(Coloring.getContrastColor(color))
    }

    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)
        presenter.subscribe(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }

    override fun onDestroy(finishing: Boolean) {
        super.onDestroy(finishing)
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        // Putting the stage as a Serializable works because Stage is an enum; parseStage reads it
        // back under the same key.
        stateBundle.putSerializable(KEY_CURRENT_STAGE, presenter.currentStage)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // Only UPDATE_VIEW triggers a redraw; any other event type is ignored.
        when (event.type as Events) {
            Events.UPDATE_VIEW -> updateView()
            else -> {
            }
        }
    }

    /**
     * Exactly one group is visible for either stage, and GONE also removes the hidden group from
     * the layout.
     */
    private fun updateView() {
        binding.groupAreYouEnjoying.setVisibility(
            if ((presenter.currentStage == Stage.AreYouEnjoying))
                View.VISIBLE
            else
                View.GONE
        )

        binding.groupRate.root.setVisibility(
            if ((presenter.currentStage == Stage.Rate))
                View.VISIBLE
            else
                View.GONE
        )
    }

    companion object {
        private const val KEY_CURRENT_STAGE = "ApplicationRaterScreen" + "CURRENT_STAGE"
        private const val TAG = "ApplicationRaterScreen"
    }
}
