/*
 * The presenter holds the colour and the setting. If the saved state carries a setting, both are
 * read back from it in onCreate. A slider moved by the user rebuilds presenter.color from all
 * three sliders. showColor then paints the preview and moves the sliders to match. OK publishes a
 * Result only when a setting is known, and both buttons close the dialog.
 */
package com.lanvino.voip.ui.main.settings.singlecolorpicker

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.SeekBar
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.SingleColorPickerScreenBinding

/**
 * Picks one colour (red, green and blue sliders over a preview) for the colour setting it is
 * given; OK hands the [Result] back to the screen that asked, Cancel closes without a change.
 */
class SingleColorPickerScreen : AbstractScreen<SingleColorPickerPresenter, SingleColorPickerScreenBinding>() {

    /**
     * The screen that asked gets this through publishResultObject. When the sliders were moved,
     * color is an opaque ARGB int made by Color.rgb.
     */
    class Result(val setting: ESetting, val color: Int)

    override fun getPresenterClass(): Class<out SingleColorPickerPresenter> = SingleColorPickerPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = SingleColorPickerScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tSelectColors)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Values are restored only when the setting key is present. A missing colour key then
        // reads as 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_SETTING)) {
            presenter.color = savedInstanceState.getInt(KEY_COLOR)
            // From API 33 the typed getSerializable is used. Older versions use the deprecated
            // untyped call and cast it to a nullable ESetting.
            presenter.setting = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getSerializable(KEY_SETTING, ESetting::class.java)
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getSerializable(KEY_SETTING) as ESetting?
            }
        }
        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // showColor sets each slider's progress, and each set calls this listener with
                // fromUser false. Without this check, every set would rebuild the colour from
                // sliders that are only partly updated and call showColor again.
                if (fromUser) {
                    // For example, red 255, green 128 and blue 0 give 0xFFFF8000.
                    presenter.color = Color.rgb(binding.singleColorPickerRed.progress,
                        binding.singleColorPickerGreen.progress, binding.singleColorPickerBlue.progress)
                    showColor()
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        binding.singleColorPickerRed.setOnSeekBarChangeListener(listener)
        binding.singleColorPickerGreen.setOnSeekBarChangeListener(listener)
        binding.singleColorPickerBlue.setOnSeekBarChangeListener(listener)
        binding.singleColorPickerCancel.onClick { dismissScreenHolderDialog() }
        binding.singleColorPickerOk.onClick {
            // If no setting was ever given, OK only closes the dialog and publishes no result.
            presenter.setting?.let { publishResultObject(Result(it, presenter.color)) }
            dismissScreenHolderDialog()
        }
        // The preview and sliders start at the stored colour, which is 0 when nothing was set or
        // restored.
        showColor()
    }

    private fun showColor() {
        val color = presenter.color
        binding.singleColorPickerPreview.setBackgroundColor(color)
        // Each channel is one byte of the ARGB int. For 0xFF336699 the sliders go to 51, 102 and
        // 153.
        binding.singleColorPickerRed.progress = Color.red(color)
        binding.singleColorPickerGreen.progress = Color.green(color)
        binding.singleColorPickerBlue.progress = Color.blue(color)
    }

    override fun onPresenterEvent(event: PresenterEvent) {}

    companion object {
        private const val KEY_COLOR = "SingleColorPickerPresenter.Color"
        private const val KEY_SETTING = "SingleColorPickerPresenter.Setting"
    }
}
