package com.lanvino.common.uiframework.screens;

import android.content.Context;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;

/**
 * Screen branding that decides from the settings which variant of a screen to show.
 */
public abstract class AbstractScreenBranding implements IScreenBranding {

	private final Context mContext;
	private final ISettingsReader<ESetting> mSettings;

	public AbstractScreenBranding(Context context, ISettingsReader<ESetting> settings) {
		mContext = context;
		mSettings = settings;
	}

	protected Context getContext() {
		return mContext;
	}

	protected ISettingsReader<ESetting> getSettings() {
		return mSettings;
	}
}
