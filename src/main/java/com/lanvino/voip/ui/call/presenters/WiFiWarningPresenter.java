package com.lanvino.voip.ui.call.presenters;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;

public class WiFiWarningPresenter extends AbstractPresenter
{
	private ISettings<ESetting> getSettings()
	{
		return BriaGraph.INSTANCE.getSettings();
	}

	/**
	 * Stores in WiFiWarningDialogShow whether the warning is still shown: the opposite of the flag.
	 */
	public void dontShowDialogAgain(boolean dontshow)
	{
		getSettings().set(ESetting.WiFiWarningDialogShow, !dontshow);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
