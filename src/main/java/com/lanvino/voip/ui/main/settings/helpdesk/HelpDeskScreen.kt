/*
 * Hosts the help-desk presenter's view. It inflates the binding, wires the connection button to
 * presenter.connectionButtonClicked, and subscribes in onStart and unsubscribes in onStop so
 * presenter events are handled only while started. DATA_UPDATED copies presenter.screenData into
 * the views, and SHOW_MESSAGE shows the event's string as a short toast.
 */
package com.lanvino.voip.ui.main.settings.helpdesk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.databinding.MoreHdaScreenPBinding
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.coloring.Coloring
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen

class HelpDeskScreen : AbstractScreen<HelpDeskPresenter, MoreHdaScreenPBinding>() {

    override fun getPresenterClass(): Class<out HelpDeskPresenter> {
        return HelpDeskPresenter::class.java
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): MoreHdaScreenPBinding {
        return MoreHdaScreenPBinding.inflate(inflater)
    }

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // The click is forwarded as is; the presenter decides whether to connect, disconnect or
        // report a missing network.
        binding.moreHdaScreenConnectionButton.onClick { presenter.connectionButtonClicked() }
    }

    override fun getTitle() = presenter.getScreenTitle()

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        branding.colorProgressBar(binding.moreHdaScreenProgressBar, ESetting.ColorBrandTint)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
        // The cast assumes every event comes from HelpDeskPresenter.Events; any other type throws
        // ClassCastException.
        when (event.type as HelpDeskPresenter.Events) {
            HelpDeskPresenter.Events.DATA_UPDATED -> updateUi()
            HelpDeskPresenter.Events.SHOW_MESSAGE -> {
                // For SHOW_MESSAGE the presenter passes an already localized string as the data.
                val message = event.data as String
                toastShort(message)
            }
        }
    }

    /**
     * Every field is reapplied on each update. The status text colour is recomputed from the nav
     * bar colour setting each time.
     */
    private fun updateUi() {
        val screenData = presenter.screenData

        binding.moreHdaScreenStatusText.text = screenData.statusText
        binding.moreHdaScreenStatusText.setTextColor(presenter.getContrastColor())
        binding.moreHdaScreenStatusText.visibility =
            if (screenData.isStatusTextVisible) View.VISIBLE else View.GONE

        binding.moreHdaScreenConnectionButton.text = screenData.connectionButtonText
        binding.moreHdaScreenConnectionButton.isEnabled = screenData.isConnectionButtonEnabled
        val buttonColor = screenData.connectionButtonColor
        // The button background is built from the state colour plus a lightened variant of it, so
        // the disconnected, connected and connecting colours each get a matching pair.
        val buttonDrawable = Coloring.createBackgroundDrawable(buttonColor,
            Coloring.lightenColor(buttonColor))
        binding.moreHdaScreenConnectionButton.background = buttonDrawable

        binding.moreHdaScreenProgressBar.visibility =
            if (screenData.isProgressBarVisible) View.VISIBLE else View.GONE
    }

    override fun onStart(icicle: Bundle?) {
        super.onStart(icicle)
        // Subscribing lets presenter events reach onPresenterEvent; unsubscribing in onStop stops
        // updates to views while the screen is not started.
        presenter.subscribe(this)
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        presenter.unsubscribe(this)
    }
}
