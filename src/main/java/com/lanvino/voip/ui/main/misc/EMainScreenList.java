package com.lanvino.voip.ui.main.misc;

import com.lanvino.common.ui.util.EScreenSet;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.IScreenSetEnum;
import com.lanvino.voip.ui.main.im.DndConfirmationDialogScreen;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The screens of the main activity. Each constant binds a screen class, its parent in the screen
 * hierarchy (goUp shows the parent; null marks a top-level screen) and the screen set it belongs
 * to: a tab, the settings or web pages shown over the tabs, or GENERAL. The presenter of a screen
 * is the class its getPresenterClass() names.
 */
public enum EMainScreenList implements IScreenEnum
{
	PRESENCE_DND_CONFIRMATION_DIALOG(DndConfirmationDialogScreen.class, null, EScreenSet.GENERAL),
	;

	/** The top screen of each tab. */
	public static final List<EMainScreenList> ROOT_SCREENS = Collections.unmodifiableList(Arrays.asList());

	private final Class<? extends AbstractScreen> mClass;
	private IScreenEnum mParent;
	private final IScreenSetEnum mScreenSet;

	/**
	 * A null parent marks a top-level screen.
	 */
	EMainScreenList(Class<? extends AbstractScreen> screenClass, EMainScreenList parent, IScreenSetEnum screenSet)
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
