package com.lanvino.common.uiframework.popups;

import com.lanvino.common.uiframework.screens.IScreenEnum;

/**
 * Something that shows one screen outside the coordinator's containers, e.g. a dialog.
 */
public interface ScreenHolder {

	/** Closes the holder, and with it the screen. */
	void dismissHolder();

	/** The screen the held screen's results go to; null when none. */
	IScreenEnum getResultTarget();
}
