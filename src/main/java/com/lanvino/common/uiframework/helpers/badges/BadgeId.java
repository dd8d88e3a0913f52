package com.lanvino.common.uiframework.helpers.badges;

/**
 * The badges the BadgeUpdateListenerAdapter asks to refresh: the contacts tab (buddy requests) and
 * the settings (account and sync problems, forwarded calls).
 */
public enum BadgeId {
	CONTACTS,
	SETTINGS
}
