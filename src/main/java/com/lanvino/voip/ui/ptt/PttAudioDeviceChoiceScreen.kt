/*
 * Shows a dialog-hosted list of PTT audio outputs and closes it once one is tapped. Rows are built
 * once in onCreate from the presenter's items, so outputs that become available later do not
 * appear until the screen is created again. Tapping a row passes its output to the presenter and
 * then dismisses the holder dialog.
 */
package com.lanvino.voip.ui.ptt

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.PttAudioDeviceChoiceBinding

class PttAudioDeviceChoiceScreen : AbstractScreen<PttAudioDeviceChoicePresenter, PttAudioDeviceChoiceBinding>() {

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = PttAudioDeviceChoiceBinding.inflate(inflater)

    override fun getPresenterClass() = PttAudioDeviceChoicePresenter::class.java

    override fun getTitle(): String? = null

    private val branding: Branding
        get() = BriaGraph.getBranding()

    private val itemsContainer: LinearLayout
        get() = binding.pttAudioDeviceChoiceItems

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One inflater from the activity is reused for every row.
        LayoutInflater.from(activity).let { inflater ->
            presenter.items.forEach { item ->
                val output = item.phoneAudioOutput

                // Inflated with attachToRoot false so the container supplies layout params without
                // attaching; the view is added explicitly below, in item order.
                inflater.inflate(R.layout.ptt_audio_device_choice_item, itemsContainer, false).also { view ->
                    view.findViewById<TextView>(R.id.ptt_audio_device_choice_item_name).also { textView ->
                        textView.text = item.text
                    }

                    branding.rippleOnTouchBounded(view, ESetting.ColorSelection)

                    // Each click handler captures its own row's output, so rows stay independent.
                    view.onClick {
                        handleDeviceChosen(output)
                    }

                    itemsContainer.addView(view)
                }
            }
        }
    }

    /**
     * The presenter call comes before the dismissal.
     */
    private fun handleDeviceChosen(device: EPhoneAudioOutput) {
        presenter.saveUserChoice(device)
        dismissScreenHolderDialog()
    }

    override fun onPresenterEvent(event: PresenterEvent) {}
}
