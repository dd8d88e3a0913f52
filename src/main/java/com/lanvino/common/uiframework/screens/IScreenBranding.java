package com.lanvino.common.uiframework.screens;

/**
 * Replaces a screen by the variant the current branding uses; the ScreenManager passes every
 * screen it creates or looks up through it.
 */
public interface IScreenBranding {
	IScreenEnum brand(IScreenEnum screenEnum);
}
