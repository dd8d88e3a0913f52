package com.lanvino.voip.ui.main.settings.advanced;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;

/**
 * The microphone and speaker gain (ESetting.MicrophoneGain, ESetting.SpeakerGain) the audio code
 * applies with software AGC; stored as the user's settings.
 */
public class MicrophoneGainPresenter extends AbstractPresenter {

	public float getGain(ESetting setting) {
		return Settings.get(getContext()).getFloat(setting);
	}

	public void setGain(ESetting setting, float gain) {
		Settings.get(getContext()).useOrigin(ESettingDataOrigin.User).set(setting, gain);
	}
}
