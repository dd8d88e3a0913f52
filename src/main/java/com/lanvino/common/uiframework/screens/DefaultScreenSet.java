package com.lanvino.common.uiframework.screens;

/**
 * The screen set of screen lists that do not group their screens.
 */
public enum DefaultScreenSet implements IScreenSetEnum {
	NONE
}
