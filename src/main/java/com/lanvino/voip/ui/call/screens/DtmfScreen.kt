/*
 * Shows a DTMF keypad during a call: each of the twelve keys sends its symbol through the
 * presenter and appends it to the digit text on screen. The typed digits are kept across save and
 * restore under KEY_DTMF_TEXT_STATE. restoreState runs from both onCreate and onRestoreState, but
 * it only fills the text while the text is still empty, so a second restore neither duplicates nor
 * overwrites digits. recolorViews applies the branding's DTMF button style to the same twelve
 * keys.
 */
package com.lanvino.voip.ui.call.screens

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.DtmfScreenBinding
import com.lanvino.voip.ui.call.presenters.DtmfPresenter

class DtmfScreen() : AbstractScreen<DtmfPresenter, DtmfScreenBinding>() {

    companion object {
        /**
         * Bundle key shared by onSaveState and restoreState.
         */
        private const val KEY_DTMF_TEXT_STATE = "KEY_DTMF_TEXT_STATE"
    }

    override fun getPresenterClass(): Class<out DtmfPresenter> {
        return DtmfPresenter::class.java
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): DtmfScreenBinding {
        return DtmfScreenBinding.inflate(inflater)
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        restoreState(savedState)

        // Each key passes its own label to buttonClicked; if keys are added or removed, this list
        // and recolorViews have to change together.
        binding.dtmfKeypadLayout.dtmf1.onClick { buttonClicked("1") }
        binding.dtmfKeypadLayout.dtmf2.onClick { buttonClicked("2") }
        binding.dtmfKeypadLayout.dtmf3.onClick { buttonClicked("3") }
        binding.dtmfKeypadLayout.dtmf4.onClick { buttonClicked("4") }
        binding.dtmfKeypadLayout.dtmf5.onClick { buttonClicked("5") }
        binding.dtmfKeypadLayout.dtmf6.onClick { buttonClicked("6") }
        binding.dtmfKeypadLayout.dtmf7.onClick { buttonClicked("7") }
        binding.dtmfKeypadLayout.dtmf8.onClick { buttonClicked("8") }
        binding.dtmfKeypadLayout.dtmf9.onClick { buttonClicked("9") }
        binding.dtmfKeypadLayout.dtmfAst.onClick { buttonClicked("*") }
        binding.dtmfKeypadLayout.dtmf0.onClick { buttonClicked("0") }
        binding.dtmfKeypadLayout.dtmfHash.onClick { buttonClicked("#") }
    }

    override fun recolorViews(branding: Branding) {
        super.recolorViews(branding)

        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf1)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf2)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf3)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf4)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf5)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf6)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf7)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf8)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf9)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmfAst)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmf0)
        branding.colorDtmfButton(binding.dtmfKeypadLayout.dtmfHash)
    }

    override fun onSaveState(savedState: Bundle) {
        // Saves the full digit string; ellipsizing only affects how the text is drawn, not what
        // getText returns.
        savedState.putString(KEY_DTMF_TEXT_STATE, binding.dtmfScreenText.text.toString())
        super.onSaveState(savedState)
    }

    override fun onRestoreState(savedState: Bundle) {
        super.onRestoreState(savedState)
        restoreState(savedState)
    }

    override fun getTitle(): String? {
        return "REPORT THIS BUG!"
    }

    /**
     * This screen reacts to no presenter events.
     */
    override fun onPresenterEvent(event: PresenterEvent) {
    }

    /**
     * Example: with "12" shown, pressing # sends "#" and the text becomes "12#". Ellipsizing at
     * START keeps the newest digits visible once the string is longer than the view.
     */
    private fun buttonClicked(tag: String) {
        presenter.sendDtmf(tag)

        binding.dtmfScreenText.ellipsize = TextUtils.TruncateAt.START
        binding.dtmfScreenText.text = binding.dtmfScreenText.text.toString() + tag
    }

    private fun restoreState(savedState: Bundle?) {
        // A missing bundle and a missing key both give "", which the check below treats as nothing
        // to restore.
        val restored = savedState?.getString(KEY_DTMF_TEXT_STATE, "") ?: ""
        // Only empty text is filled. If onCreate has already restored "123", the later
        // onRestoreState call leaves it alone, and digits typed since then are not overwritten.
        if (TextUtils.isEmpty(binding.dtmfScreenText.text.toString())
            && !TextUtils.isEmpty(restored)
        ) {
            binding.dtmfScreenText.ellipsize = TextUtils.TruncateAt.START
            binding.dtmfScreenText.text = restored
        }
    }
}
