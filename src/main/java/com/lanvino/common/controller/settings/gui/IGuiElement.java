package com.lanvino.common.controller.settings.gui;

import java.util.List;

/**
 * An element of a settings screen: a setting (its ESetting or EAccountSetting), a group of
 * elements, or another item such as a button.
 */
public interface IGuiElement {
	EGuiElementType getType();

	String getName();

	IGuiElement getParent();

	List<IGuiElement> getChildren();

	Object getSetting();

	boolean isGroup();
}
