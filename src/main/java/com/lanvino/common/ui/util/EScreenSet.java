package com.lanvino.common.ui.util;

import com.lanvino.common.uiframework.screens.IScreenSetEnum;

/**
 * The screen sets of the main activity: one per tab (DIALER, CONTACTS, HISTORY,
 * JETPACK_COMPOSE_HISTORY, CHAT), the settings and web pages the coordinators show over the tabs,
 * and GENERAL for everything else (e.g. dialog screens).
 */
public enum EScreenSet implements IScreenSetEnum {
	DIALER,
	CONTACTS,
	HISTORY,
	JETPACK_COMPOSE_HISTORY,
	CHAT,
	SETTINGS,
	WEBVIEW,
	GENERAL
}
