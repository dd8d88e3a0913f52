package com.lanvino.common.uiframework.screens;

import java.io.Serializable;

/**
 * A screen of a screen list: the screen class the ScreenManager creates, the screen set it belongs
 * to (e.g. the tab) and its parent in the screen hierarchy (null for a top-level screen). Serializable:
 * coordinators keep their current screens in the saved state.
 */
public interface IScreenEnum extends Serializable {
	String name();

	Class<? extends AbstractScreen> getScreenClass();

	IScreenSetEnum getScreenSet();

	IScreenEnum getParent();
}
