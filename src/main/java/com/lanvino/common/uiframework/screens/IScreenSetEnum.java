package com.lanvino.common.uiframework.screens;

/**
 * A group of screens shown together, e.g. the screens of one tab.
 */
public interface IScreenSetEnum {
	String name();
}
