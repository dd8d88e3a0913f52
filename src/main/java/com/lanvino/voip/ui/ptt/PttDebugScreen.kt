/*
 * Dialog-hosted screen that shows PTT debug text supplied by its presenter. On each start it
 * subscribes to the presenter's debugInfos flow, writing every emission into the text view, and
 * then asks the presenter to query endpoints. The dismiss label closes the holder dialog and is
 * recolored with the brand tint.
 */
package com.lanvino.voip.ui.ptt

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractKotlinScreen
import com.lanvino.voip.databinding.PttDebugScreenBinding

class PttDebugScreen : AbstractKotlinScreen<PttDebugPresenter, PttDebugScreenBinding>() {

    override fun getPresenterClass() = PttDebugPresenter::class.java

    override fun getTitle(): String? = null

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): PttDebugScreenBinding = PttDebugScreenBinding.inflate(inflater)

    private val dismiss: TextView
        get() = binding.pttDebugScreenDismiss

    private val textView: TextView
        get() = binding.pttDebugScreenText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The click handler is attached once per creation, not on each start.
        dismiss.onClick { dismissScreenHolderDialog() }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)

        // Subscribes before asking for an endpoint query, and both happen again on every start, so
        // the text follows the latest emission.
        collectOnStart(presenter.debugInfos) { text -> textView.text = text }
        presenter.queryEndpoints()
    }

    /**
     * Brand tint colors the dismiss label and the selection color gives it a bounded ripple.
     */
    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        branding.colorText(dismiss, ESetting.ColorBrandTint)
        branding.rippleOnTouchBounded(dismiss, ESetting.ColorSelection)
    }

    override fun onPresenterEvent(event: PresenterEvent) {}
}
