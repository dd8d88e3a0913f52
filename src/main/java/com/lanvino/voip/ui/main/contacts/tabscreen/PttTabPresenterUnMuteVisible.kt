/*
 * Complements muteVisible: when active, exactly one of the two returns true; when inactive,
 * neither does.
 */
package com.lanvino.voip.ui.main.contacts.tabscreen

internal suspend fun PttTabPresenter.unMuteVisible(isActive: Boolean, isMuted: Boolean): Boolean =
    isActive && isMuted
