package com.lanvino.common.pushtotalk

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import kotlin.math.roundToInt

/**
 * The push-to-talk volume slider, from 0 (silent) to 1 (loudest). The callback hears of each
 * position while the user drags (adjusting) and of the one the user lets go at (adjusted).
 */
class PttVolumeSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    interface Callback {
        fun adjusted(volumeZeroToOne: Float)
        fun adjusting(volumeZeroToOne: Float)
    }

    private var callback: Callback? = null

    init {
        max = STEPS
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) callback?.adjusting(volumeZeroToOne)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                callback?.adjusted(volumeZeroToOne)
            }
        })
    }

    private val volumeZeroToOne: Float
        get() = progress.toFloat() / max

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /** Moves the slider without telling the callback. */
    fun setVolumeZeroToOne(volumeZeroToOne: Float) {
        progress = (volumeZeroToOne.coerceIn(0f, 1f) * max).roundToInt()
    }

    companion object {
        private const val STEPS = 100
    }
}
