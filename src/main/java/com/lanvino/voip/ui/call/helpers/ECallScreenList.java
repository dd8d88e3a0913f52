package com.lanvino.voip.ui.call.helpers;

import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.DefaultScreenSet;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;

/**
 * The screens of the call activity: the call coordinators (phone, tablet, picture-in-picture)
 * and the screens they show.
 */
public enum ECallScreenList implements IScreenEnum
{
	;

	private final Class<? extends AbstractScreen> mClass;
	private IScreenEnum mParent;
	private final IScreenSetEnum mScreenSet;

	/**
	 * A null parent marks a top-level screen.
	 */
	ECallScreenList(Class<? extends AbstractScreen> screenClass, ECallScreenList parent, IScreenSetEnum screenSet)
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
