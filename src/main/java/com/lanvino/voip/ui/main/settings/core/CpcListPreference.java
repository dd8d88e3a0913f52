package com.lanvino.voip.ui.main.settings.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * List preference of the settings screens; its entries may be filled in by the presenter.
 */
public class CpcListPreference extends ListPreference {

	public CpcListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CpcListPreference(Context context) {
		super(context);
	}
}
