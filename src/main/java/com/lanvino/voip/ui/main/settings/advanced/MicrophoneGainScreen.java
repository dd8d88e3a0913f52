/*
 * Ties each seek bar to one gain setting by converting between the bar's integer steps and the
 * stored float: progress = round(gain × 10), and gain = progress / 10. The bar is filled from the
 * presenter when the screen is created. It writes back only when the user moves it, so setting the
 * initial progress stores nothing.
 */
package com.lanvino.voip.ui.main.settings.advanced;

import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.viewbinding.ViewBinding;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.InjectView;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.voip.R;

/**
 * The microphone level dialog of the advanced settings: a bar each for the microphone and the
 * speaker gain, from 0 to 2 in steps of 0.1 (1 leaves the level as it is); a change is stored at
 * once.
 */
@Layout(R.layout.microphone_gain_screen)
public class MicrophoneGainScreen extends AbstractScreen<MicrophoneGainPresenter, ViewBinding> {

	private static final float STEPS_PER_UNIT = 10f;
	/**
	 * At 10 steps per unit, 20 steps puts the end of the bar at a gain of 2.0.
	 */
	private static final int MAX_STEPS = 20;

	@InjectView(R.id.microphone_gain_seekbar) private SeekBar mMicrophoneGain;
	@InjectView(R.id.speaker_gain_seekbar) private SeekBar mSpeakerGain;
	@InjectView(R.id.microphone_gain_close) private Button mClose;

	@Override
	public Class<? extends MicrophoneGainPresenter> getPresenterClass() {
		return MicrophoneGainPresenter.class;
	}

	@Override
	protected String getTitle() {
		return getString(R.string.tMicrophoneLevel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bind(mMicrophoneGain, ESetting.MicrophoneGain);
		bind(mSpeakerGain, ESetting.SpeakerGain);
		mClose.setOnClickListener(v -> dismissScreenHolderDialog());
	}

	private void bind(SeekBar bar, ESetting setting) {
		bar.setMax(MAX_STEPS);
		// Rounding, not truncating, keeps a float gain stored slightly below a step on that step.
		// For example, 1.25 becomes 12.5, which rounds to 13, and 1.3 is stored only if the user
		// moves the bar. SeekBar clamps any value above the maximum to the end of the bar.
		bar.setProgress(Math.round(getPresenter().getGain(setting) * STEPS_PER_UNIT));
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress calls arrive with fromUser false and are never stored.
				if (fromUser) {
					getPresenter().setGain(setting, progress / STEPS_PER_UNIT);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
