/*
 * Phone call screen that hides the answer option when the presenter asks for it, makes itself the
 * click listener of the voicemail view and tints that view with branding colors.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.os.Bundle
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.databinding.CallActivityCallScreenBinding
import com.lanvino.voip.ui.call.screens.CallPhoneScreen

class GenbandCallPhoneScreen : CallPhoneScreen<GenbandCallPhonePresenter>() {
    override fun getPresenterClass(): Class<GenbandCallPhonePresenter> =
        GenbandCallPhonePresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checked once at creation; this screen does not re-evaluate the answer option afterwards.
        if (presenter.shouldHideAnswerButton()) {
            binding.callScreenAnswerView.setRightOptionVisible(false)
        }

        binding.callScreenVoiceMail.setOnClickListener(this)
    }

    /**
     * The voicemail view gets an unbounded ripple in the brand default color and an image tint of
     * ColorCallText that switches to the brand default while pressed.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        val voiceMail = binding.callScreenVoiceMail
        branding.rippleOnTouchUnbounded(voiceMail, ESetting.ColorBrandDefault)
        branding.colorImageViewWithContrastTintWhenClicked(
            voiceMail,
            ESetting.ColorCallText,
            ESetting.ColorBrandDefault
        )
    }
}
