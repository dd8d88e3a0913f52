package com.lanvino.voip.ui.call.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.voip.R;

/**
 * The audio outputs the call UI offers; several phone outputs share one (the earpiece and a wired
 * headset are both "earpiece" for the output button). Each has the icon of the output button.
 */
public enum EAudioOutput {
	EARPIECE(R.drawable.ic_audio_output_earpiece),
	SPEAKER(R.drawable.ic_audio_output_speaker),
	BLUETOOTH(R.drawable.ic_audio_output_bluetooth);

	@DrawableRes
	private final int iconId;

	EAudioOutput(@DrawableRes int iconId) {
		this.iconId = iconId;
	}

	public static EAudioOutput findByMediaInfo(EPhoneAudioOutput output) {
		if (output == null) {
			return EARPIECE;
		}
		switch (output) {
			case eSpeakerPhone:
				return SPEAKER;
			case eBluetooth:
				return BLUETOOTH;
			case eDefault:
			case eHandsetEarpiece:
			case eWiredHeadset:
			default:
				return EARPIECE;
		}
	}

	/**
	 * The icon in the colour of the setting.
	 */
	public Drawable loadPlainIcon(Context context, ESetting color, Coloring coloring, ISettingsReader<ESetting> settings) {
		return tint(context, iconId, Coloring.decodeColor(settings.getStr(color)), coloring);
	}

	/**
	 * The icon in the colour that contrasts with the setting's colour (for a button of that colour).
	 */
	public Drawable loadContrastIcon(Context context, ESetting color, Coloring coloring, ISettingsReader<ESetting> settings) {
		return tint(context, iconId, Coloring.getContrastColor(Coloring.decodeColor(settings.getStr(color))), coloring);
	}

	/**
	 * The output chooser icon (more than two outputs), in the contrasting colour.
	 */
	public Drawable loadContrastSpinnerIcon(Context context, ESetting color, Coloring coloring, ISettingsReader<ESetting> settings) {
		return tint(context, R.drawable.ic_audio_output_choose, Coloring.getContrastColor(Coloring.decodeColor(settings.getStr(color))), coloring);
	}

	private static Drawable tint(Context context, @DrawableRes int id, int color, Coloring coloring) {
		Drawable drawable = ContextCompat.getDrawable(context, id);
		return coloring.colorDrawable(drawable.mutate(), color);
	}
}
