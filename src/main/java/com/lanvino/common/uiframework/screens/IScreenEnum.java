package com.lanvino.common.uiframework.screens;

/**
 * A screen of a screen list: the screen class the ScreenManager creates, the screen set it belongs
 * to (e.g. the tab) and its parent in the screen hierarchy (null for a top-level screen).
 */
public interface IScreenEnum {
	String name();

	Class<? extends AbstractScreen> getScreenClass();

	IScreenSetEnum getScreenSet();

	IScreenEnum getParent();
}
