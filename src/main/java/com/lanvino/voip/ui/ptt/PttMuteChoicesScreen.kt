/*
 * Offers mute choices, where each button calls one presenter mute method and then closes the
 * dialog holding the screen. Rapid taps on the root view are counted, and a long enough run opens
 * a debug screen in a dialog built by createDialogForResult.
 */
package com.lanvino.voip.ui.ptt

import android.os.Bundle
import android.view.LayoutInflater
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.databinding.PttMuteChoicesBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class PttMuteChoicesScreen : AbstractScreen<PttMuteChoicesPresenter, PttMuteChoicesBinding>() {

    private var debugViewCounter = 0 // holds number of consecutive clicks on root view
    /**
     * Because this starts at construction time, a tap within a second of the screen being built
     * already counts as recent.
     */
    private var lastRootViewClick: Instant = Clock.systemUTC().instant() // holds timestamp of last click on root view

    // Clicks less than a second apart count up; the ninth and later open the debug screen
    private fun rootViewClicked() {
        val now = Clock.systemUTC().instant()
        // The timestamp is updated on every tap, so each gap is measured from the tap just before
        // it.
        val clickedRecently = now < (lastRootViewClick.plus(Duration.ofSeconds(1L)))
        lastRootViewClick = now
        if(clickedRecently) {
            ++debugViewCounter
            // For example, the first tap after a pause resets the counter to 0 and each quick tap
            // after it adds one, so the tenth quick tap reaches 9; nothing resets the counter
            // here, so each further quick tap calls showDebugInfoDialog again.
            if(debugViewCounter >= 9) {
                showDebugInfoDialog()
            }
        } else {
            debugViewCounter = 0
        }
    }

    private fun showDebugInfoDialog() {
        showScreenForResult(EMainScreenList.PTT_DEBUG_SCREEN)
    }

    override fun createDialogForResult(whichScreen: IScreenEnum, data: Bundle): ScreenHolderDialog? {
        // Only the debug screen gets this custom dialog carrying the passed bundle, and other
        // screens use the base behaviour.
        if (whichScreen === EMainScreenList.PTT_DEBUG_SCREEN) return ScreenHolderDialog.builder(activity)
                .screen(whichScreen)
                .style(3)
                .bundle(data)
                .build()
        return super.createDialogForResult(whichScreen, data)
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): PttMuteChoicesBinding = PttMuteChoicesBinding.inflate(inflater)

    override fun getTitle(): String? = null

    override fun getPresenterClass(): Class<PttMuteChoicesPresenter> = PttMuteChoicesPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.pttMuteChoicesRoot.onClick { rootViewClicked() }

        binding.pttMute5Button.onClick {
            // The presenter is called before the dialog is dismissed, for every button.
            presenter.mute5()
            dismissScreenHolderDialog()
        }

        binding.pttMute10Button.onClick {
            presenter.mute10()
            dismissScreenHolderDialog()
        }

        binding.pttMute15Button.onClick {
            presenter.mute15()
            dismissScreenHolderDialog()
        }

        binding.pttMuteUntilITurnBackOnButton.onClick {
            presenter.muteUntilITurnBackOn()
            dismissScreenHolderDialog()
        }
    }
}
