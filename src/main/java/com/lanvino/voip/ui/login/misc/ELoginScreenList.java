package com.lanvino.voip.ui.login.misc;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.DefaultScreenSet;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.common.uiframework.screens.UnavailableScreen;

/**
 * The screens of the login activity. A constant whose screen is not in the build yet binds
 * UnavailableScreen (a placeholder saying so); its owner puts the real class in when it lands.
 */
public enum ELoginScreenList implements IScreenEnum
{
	LOGIN_COORDINATOR(com.lanvino.voip.ui.login.coordinator.LoginCoordinatorScreen.class, null, DefaultScreenSet.NONE),
	LOGIN_SCREEN     (com.lanvino.voip.ui.login.screens.LoginScreen.class, null, DefaultScreenSet.NONE),
	ONBOARDING_SCREEN(com.lanvino.voip.ui.login.screens.OnboardingScreen.class, null, DefaultScreenSet.NONE)
	;

	private final Class<? extends AbstractScreen> mClass;
	private IScreenEnum mParent;
	private final IScreenSetEnum mScreenSet;

	/**
	 * A null parent marks a top-level screen.
	 */
	ELoginScreenList(Class<? extends AbstractScreen> screenClass, ELoginScreenList parent, IScreenSetEnum screenSet)
	{
		mClass = screenClass;
		mParent = parent;
		mScreenSet = screenSet;
	}

	@Override
	public Class<? extends AbstractScreen> getScreenClass() { return mClass; }

	@Override
	public IScreenEnum getParent() { return mParent; }

	/** Changes the parent, e.g. for a screen shown as a top-level screen too. */
	public void setParent(IScreenEnum parent) { mParent = parent; }

	@Override
	public IScreenSetEnum getScreenSet() { return mScreenSet; }

	@Override
	public String toString()
	{
		// Used for logging, shows the constant name and the screen's simple class name.
		return "Screen name: " + name() + " | Class: " + mClass.getSimpleName();
	}
}
